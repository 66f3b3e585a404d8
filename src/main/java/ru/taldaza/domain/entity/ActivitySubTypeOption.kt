/*
 * Names one activity subtype and ties it to its parent type through activityTypeID.
 */
package ru.taldaza.domain.entity

data class ActivitySubTypeOption(
    val id: Long,
    val name: String,
    val activityTypeID: Long
)
