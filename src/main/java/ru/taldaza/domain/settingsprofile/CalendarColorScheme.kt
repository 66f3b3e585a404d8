/*
 * Wraps the list of CalendarColorGroup entries decoded from the ExtendedCalendarColor key.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CalendarColorScheme(
    @SerialName("ExtendedCalendarColor")
    val extendedCalendarColor: List<CalendarColorGroup>
)
