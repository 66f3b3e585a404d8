/*
 * Holds a complete settings profile, keeping the planning trees as untyped JsonElement values.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * FlutterSettingsOverlayCodec.merge copies this field by field; kpi is re-encoded to JSON for deep
 * merging.
 */
@Serializable
data class FlutterSettings(
    val planningJson: JsonElement,
    val individualPlanningJson: JsonElement,
    val kpiPortalUrl: String,
    val kpi: FlutterKpi,
    val enableStories: Boolean,
)
