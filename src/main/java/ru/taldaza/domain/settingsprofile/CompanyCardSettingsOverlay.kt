package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

/**
 * Overlay настроек для Company Card.
 * Все поля nullable, по умолчанию null.
 */
data class CompanyCardSettingsOverlay(
    val actions: JsonElement? = null,
    val fields: JsonElement? = null,
    val types: JsonElement? = null,
    val target: JsonElement? = null,
    val labels: JsonElement? = null,
    val sections: JsonElement? = null,
    val search: JsonElement? = null,
    val dbLock: JsonElement? = null,
    val address: JsonElement? = null,
    val changeRequest: JsonElement? = null,
    val map: JsonElement? = null,
    val ui: JsonElement? = null,
    val workplace: JsonElement? = null,
)
