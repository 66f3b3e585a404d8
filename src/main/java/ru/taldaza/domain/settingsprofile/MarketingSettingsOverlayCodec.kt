/*
 * Lays a partial JSON overlay over bundled MarketingSettings: decode builds an overlay whose
 * fields may each be null, and merge keeps the bundled value wherever the overlay holds null.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

object MarketingSettingsOverlayCodec {

    // Returns null unless the input is a JSON object; fields that are absent or fail to decode stay null.
    fun decode(json: Json, raw: String): MarketingSettingsOverlay? {
        // A parse failure and a non-object root such as an array both end in null here.
        val root = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        fun str(key: String): String? =
            root[key]?.let { runCatching { json.decodeFromJsonElement(kotlinx.serialization.serializer<String>(), it) }.getOrNull() }
        fun bool(key: String): Boolean? =
            root[key]?.let { runCatching { json.decodeFromJsonElement(kotlinx.serialization.serializer<Boolean>(), it) }.getOrNull() }
        fun js(key: String): JsonElement? =
            root[key]?.let { runCatching { json.decodeFromJsonElement(JsonElement.serializer(), it) }.getOrNull() }
        return MarketingSettingsOverlay(
            cycleStart = str("cycleStart"),
            enableCycles = bool("enableCycles"),
            contractPhoto = js("contractPhoto"),
        )
    }

    /**
     * A null overlay returns bundled unchanged; otherwise each non-null overlay field wins, e.g.
     * enableCycles = false replaces a bundled true, while a missing cycleStart keeps the bundled
     * one.
     */
    fun merge(bundled: MarketingSettings, overlay: MarketingSettingsOverlay?): MarketingSettings {
        if (overlay == null) return bundled
        return bundled.copy(
            cycleStart = overlay.cycleStart ?: bundled.cycleStart,
            enableCycles = overlay.enableCycles ?: bundled.enableCycles,
            contractPhoto = overlay.contractPhoto ?: bundled.contractPhoto,
        )
    }
}
