/*
 * Pairs an activity ID with an optional date and type name.
 */
package ru.taldaza.domain.entity

data class ContactActivityRef(
    val activityId: Long,
    val date: Long?,
    val typeName: String?
)
