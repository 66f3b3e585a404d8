/*
 * Serializable SMS channel settings holding its gateway as untyped JSON.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class VoipSmsChannel(val gateway: JsonElement)
