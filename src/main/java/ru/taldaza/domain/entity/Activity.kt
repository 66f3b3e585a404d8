/*
 * Plain data record of one activity: start and end times kept as strings, type and company IDs,
 * optional display names and nullable status flags.
 */
package ru.taldaza.domain.entity

data class Activity(
    val id: Long,
    val startTime: String,
    val endTime: String,
    val activityTypeID: Long,
    val activityTypeServerEntityID: Long?,
    val companyID: Long?,
    val companyName: String?,
    val companyIsDeleted: Boolean?,
    val activityTypeName: String? = null,
    val clientFullName: String? = null,
    val isCompleted: Boolean?,
    val isActive: Boolean?,
    val actualStartTime: String?,
    val activityCancellationReasonID: Long?,
    val isOwn: Boolean?
)
