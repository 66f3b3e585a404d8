/*
 * One selectable cancellation reason, pairing an ID with its name.
 */
package ru.taldaza.domain.entity

data class ActivityCancellationReasonOption(
    val id: Long,
    val name: String
)
