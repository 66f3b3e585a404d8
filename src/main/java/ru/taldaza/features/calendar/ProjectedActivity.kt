package ru.taldaza.features.calendar

/**
 * Activity data used by the planning calendar: identity, time range,
 * activity type, the linked company and client, and the title.
 */
data class ProjectedActivity(
    val id: String,
    val startTime: String,
    val endTime: String,
    val activityTypeID: Long?,
    val activityTypeServerEntityID: Long?,
    val activityTypeName: String,
    val companyId: Long?,
    val clientId: Long?,
    val title: String,
)
