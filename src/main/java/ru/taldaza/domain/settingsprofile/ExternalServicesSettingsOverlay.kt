package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

/**
 * Разреженное дополнение к [ExternalServicesSettings]: ключ сервиса присутствует только для тех модулей, которые есть в исходном JSON.
 */
data class ExternalServicesSettingsOverlay(
    val sales: JsonElement? = null,
    val onekey: JsonElement? = null,
    val trax: JsonElement? = null,
    val jedai: JsonElement? = null,
    val ispos: JsonElement? = null,
    val chatbot: JsonElement? = null,
    val gateway: JsonElement? = null,
    val provider: JsonElement? = null,
    val globalSearch: JsonElement? = null,
)
