package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

/**
 * Override VoiP-секции профиля.
 */
data class VoipSettingsOverlay(
    val mr: JsonElement? = null,
    val phone: JsonElement? = null,
    val pbx: JsonElement? = null,
    val mobileCode: String? = null,
    val confirmation: JsonElement? = null,
    val channels: JsonElement? = null,
    val callResults: JsonElement? = null,
    val filters: JsonElement? = null,
)
