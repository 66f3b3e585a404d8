package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

/** Переопределения настроек маркетинга; `null` означает, что параметр не задан. */
data class MarketingSettingsOverlay(
    val cycleStart: String? = null,
    val enableCycles: Boolean? = null,
    val contractPhoto: JsonElement? = null,
)
