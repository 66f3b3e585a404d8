package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

// ───────────── CalendarSettingsOverlay ────────────────────────────────────────

/**
 * Sparse overlay of the calendar settings sections, each kept as raw JSON;
 * a missing section is null.
 */
data class CalendarSettingsOverlay(
    val colors: JsonElement? = null,
    val ui: JsonElement? = null,
    val planning: JsonElement? = null,
    val dayManagement: JsonElement? = null,
    val stats: JsonElement? = null,
)
