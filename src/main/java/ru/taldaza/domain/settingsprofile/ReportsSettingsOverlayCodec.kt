/*
 * Parses a JSON string into a partial reports overlay and lays it over the bundled reports
 * settings field by field. decode builds the overlay and merge applies it, so a field the overlay
 * lacks falls back to the bundled value.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object ReportsSettingsOverlayCodec {

    fun decode(json: Json, raw: String): ReportsSettingsOverlay? {
        // Unparsable text, or a root that is not an object (such as an array), yields null, and
        // merge then returns the bundled settings unchanged.
        val root = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        // Поле с неверным типом не роняет весь оверлей, а просто остаётся null.
        return ReportsSettingsOverlay(
            isEnabled     = root["isEnabled"]?.let { runCatching { json.decodeFromJsonElement<Boolean>(it) }.getOrNull() },
            visibleReports = root["visibleReports"]?.let { runCatching { json.decodeFromJsonElement<List<String>>(it) }.getOrNull() },
            isDbAvailable = root["isDbAvailable"]?.let { runCatching { json.decodeFromJsonElement<Boolean>(it) }.getOrNull() },
            supportApiConfig = root["supportApiConfig"]?.let { runCatching { json.decodeFromJsonElement<JsonElement>(it) }.getOrNull() },
        )
    }

    fun merge(bundled: ReportsSettings, overlay: ReportsSettingsOverlay?): ReportsSettings {
        if (overlay == null) return bundled
        // Only non-null overlay fields replace bundled ones, so an empty visibleReports list still
        // wins over the bundled list.
        return bundled.copy(
            isEnabled     = overlay.isEnabled    ?: bundled.isEnabled,
            visibleReports = overlay.visibleReports ?: bundled.visibleReports,
            isDbAvailable = overlay.isDbAvailable ?: bundled.isDbAvailable,
            supportApiConfig = overlay.supportApiConfig ?: bundled.supportApiConfig,
        )
    }
}
