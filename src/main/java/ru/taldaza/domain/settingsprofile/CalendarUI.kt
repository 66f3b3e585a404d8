/*
 * Serializable record in which eventsCounter and config are kept as raw JSON elements, so their
 * inner structure is not fixed by this type.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class CalendarUI(
    val viewMenuEnabled: Boolean,
    val viewMenuItemsMask: Int,
    val eventsCounter: JsonElement,
    val config: JsonElement,
)
