package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

/**
 * Частичный overlay настроек (null = секция не задана).
 */
data class AppSettingsOverlay(
    val mr: JsonElement? = null,
    val reporting: JsonElement? = null,
    val security: JsonElement? = null,
    val update: JsonElement? = null,
    val validation: JsonElement? = null,
    val behavior: JsonElement? = null,
    val support: JsonElement? = null,
)
