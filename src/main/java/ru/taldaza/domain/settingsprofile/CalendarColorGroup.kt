/*
 * Pairs a list of activity type server IDs and an Own flag with one CalendarStatusColor per
 * status, all read from the SerialName keys.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any key is missing.
 */
@Serializable
data class CalendarColorGroup(
    @SerialName("ActivityType_ServerEntityID")
    val activityTypeServerEntityID: List<Int>,
    @SerialName("Own")
    val own: Boolean,
    @SerialName("Planned")
    val planned: CalendarStatusColor,
    @SerialName("Completed")
    val completed: CalendarStatusColor,
    @SerialName("Started")
    val started: CalendarStatusColor,
    @SerialName("Canceled")
    val canceled: CalendarStatusColor,
    @SerialName("DeletedCompanyOrClient")
    val deletedCompanyOrClient: CalendarStatusColor,
)
