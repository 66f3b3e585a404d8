/*
 * Wraps a single calendar color scheme as a serializable value.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Kotlinx serialization encodes this as an object with one scheme field.
 */
@Serializable
data class CalendarColors(
    val scheme: CalendarColorScheme,
)
