package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

/**
 * Подмножество полей [UISettings], в которое разрешено overlay-мержить.
 */
data class UISettingsOverlay(
    val tabs: JsonElement? = null,
    val colors: JsonElement? = null,
    val forms: JsonElement? = null,
    val filters: JsonElement? = null,
    val disclaimers: JsonElement? = null,
    val lists: JsonElement? = null,
    val calendar: JsonElement? = null,
    val map: JsonElement? = null,
    val statusBar: JsonElement? = null,
    val discussions: JsonElement? = null,
    val checks: JsonElement? = null,
    val dashboard: JsonElement? = null,
)
