/*
 * Serializable PBX settings that keep the voip and call-back details as untyped JSON, next to a
 * manager list and activity strings.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class VoipPBX(
    val voipInfo: JsonElement,
    val backCallInfo: JsonElement,
    val managers: List<VoipManager>,
    val voipActivities: List<String>,
)
