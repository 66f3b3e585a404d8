/*
 * Planning section of CalendarSettings, serialized with kotlinx.serialization as part of it.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class CalendarPlanning(
    val activityTypeName: String,
    val durationMin: Int,
)
