/*
 * Serializable settings pairing a day count with a config kept as untyped JSON.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ActivityCardCreation(val disableAfterDays: Int, val config: JsonElement)
