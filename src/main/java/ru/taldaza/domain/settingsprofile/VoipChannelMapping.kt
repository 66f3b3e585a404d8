package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Channel mapping: raw channels config, whether preferred channels are enabled,
 * and the interaction group code.
 */
@Serializable
data class VoipChannelMapping(
    val channelsConfig: JsonElement,
    val preferredChannelsEnabled: Boolean,
    val interactionGroupCode: String,
)
