/*
 * Statistics section of calendar settings, serializable so profile overlays can patch it.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class CalendarStats(
    val showNonTargetVisits: Boolean,
)
