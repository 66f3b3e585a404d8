/*
 * Serializable holder for two template strings plus a free-form JSON config.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Config stays an untyped JsonElement, so deserialization accepts any JSON there.
 */
@Serializable
data class VoipWhatsAppChannel(
    val sendTemplate: String,
    val plannedTemplate: String,
    val config: JsonElement
)
