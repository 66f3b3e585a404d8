/*
 * Immutable value for an existing activity keyed by id, carrying planned and actual times,
 * coordinates and visit flags.
 */
package ru.taldaza.domain.entity

/**
 * The four Boolean fields default to false, so isCompleted is never null here as it can be in
 * ActivityDraft; latitude and longitude default to null independently.
 */
data class ActivityEditModel(
    val id: Long,
    val activityTypeID: Long,
    val startTime: String,
    val endTime: String,
    val companyID: Long? = null,
    val notes: String? = null,
    val isCompleted: Boolean = false,
    val linkedClientID: Long? = null,
    val isActive: Boolean = false,
    val actualStartTime: String? = null,
    val cancellationReasonID: Long? = null,
    val activitySubTypeID: Long? = null,
    val actualEndTime: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val agreementNotes: String? = null,
    val isDoubleVisit: Boolean = false,
    val isControlVisit: Boolean = false,
    val doubleVisitEmployee: String? = null
)
