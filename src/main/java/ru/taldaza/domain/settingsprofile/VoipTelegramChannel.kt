/*
 * Serializable Telegram channel settings: an invite-availability flag plus raw-JSON multi-template
 * configuration.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class VoipTelegramChannel(
    val inviteAvailable: Boolean,
    val multiTemplateConfig: JsonElement,
)
