/*
 * Holds an activity's fields without an id; type, start and end time are required, and every other
 * field defaults to null.
 */
package ru.taldaza.domain.entity

data class ActivityDraft(
    val activityTypeID: Long,
    val startTime: String,
    val endTime: String,
    val companyID: Long? = null,
    val notes: String? = null,
    val agreementNotes: String? = null,
    val isCompleted: Boolean? = null,
    val cancellationReasonID: Long? = null,
    val activitySubTypeID: Long? = null,
    val proposedUniqueId: String? = null
)
