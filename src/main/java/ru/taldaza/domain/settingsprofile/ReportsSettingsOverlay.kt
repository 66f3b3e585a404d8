/*
 * Mirrors ReportsSettings with each field nullable and null by default, allowing partial values.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

data class ReportsSettingsOverlay(
    val isEnabled: Boolean? = null,
    val visibleReports: List<String>? = null,
    val isDbAvailable: Boolean? = null,
    val supportApiConfig: JsonElement? = null,
)
