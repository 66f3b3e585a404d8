/*
 * Parses a profile JSON string into raw per-section patches and lays them over the bundled
 * calendar settings. decode only pulls out the colors, ui, planning, dayManagement and stats
 * values and keeps them as untyped JSON. merge works on each section that has a patch. It encodes
 * the bundled section to JSON, combines the patch with it through SettingsDeepMerge.mergeValues,
 * and decodes the result with that section's serializer. A section whose merge or decode throws
 * keeps its bundled value, so one bad section does not affect the others; sections with no patch
 * keep their bundled values too.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Decodes profile JSON and merges **known keys** on top of bundled calendar settings (deep merge per section object).
 */
object CalendarSettingsOverlayCodec {
    fun decode(json: Json, raw: String): CalendarSettingsOverlay? {
        // Malformed JSON, or a root that is not an object such as an array, returns null instead
        // of throwing, and merge then hands back the bundled settings unchanged.
        val root = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        return CalendarSettingsOverlay(
            colors = root["colors"],
            ui = root["ui"],
            planning = root["planning"],
            dayManagement = root["dayManagement"],
            stats = root["stats"],
        )
    }

    fun merge(bundled: CalendarSettings, overlay: CalendarSettingsOverlay?): CalendarSettings {
        if (overlay == null) return bundled
        return bundled.copy(
            colors = overlay.colors?.let { patch ->
                runCatching {
                    // Serializing the bundled section means the patch only has to carry the keys
                    // it changes. If the merged JSON cannot decode, for example a wrong value
                    // type, getOrDefault falls back to bundled.colors.
                    val base = SettingsDeepMerge.json.encodeToJsonElement(CalendarColors.serializer(), bundled.colors)
                    SettingsDeepMerge.json.decodeFromJsonElement(
                        CalendarColors.serializer(),
                        SettingsDeepMerge.mergeValues(base, patch),
                    )
                }.getOrDefault(bundled.colors)
            } ?: bundled.colors,
            ui = overlay.ui?.let { patch ->
                runCatching {
                    val base = SettingsDeepMerge.json.encodeToJsonElement(CalendarUI.serializer(), bundled.ui)
                    SettingsDeepMerge.json.decodeFromJsonElement(
                        CalendarUI.serializer(),
                        SettingsDeepMerge.mergeValues(base, patch),
                    )
                }.getOrDefault(bundled.ui)
            } ?: bundled.ui,
            planning = overlay.planning?.let { patch ->
                runCatching {
                    val base = SettingsDeepMerge.json.encodeToJsonElement(CalendarPlanning.serializer(), bundled.planning)
                    SettingsDeepMerge.json.decodeFromJsonElement(
                        CalendarPlanning.serializer(),
                        SettingsDeepMerge.mergeValues(base, patch),
                    )
                }.getOrDefault(bundled.planning)
            } ?: bundled.planning,
            dayManagement = overlay.dayManagement?.let { patch ->
                runCatching {
                    val base = SettingsDeepMerge.json.encodeToJsonElement(CalendarDayManagement.serializer(), bundled.dayManagement)
                    SettingsDeepMerge.json.decodeFromJsonElement(
                        CalendarDayManagement.serializer(),
                        SettingsDeepMerge.mergeValues(base, patch),
                    )
                }.getOrDefault(bundled.dayManagement)
            } ?: bundled.dayManagement,
            stats = overlay.stats?.let { patch ->
                runCatching {
                    val base = SettingsDeepMerge.json.encodeToJsonElement(CalendarStats.serializer(), bundled.stats)
                    SettingsDeepMerge.json.decodeFromJsonElement(
                        CalendarStats.serializer(),
                        SettingsDeepMerge.mergeValues(base, patch),
                    )
                }.getOrDefault(bundled.stats)
            } ?: bundled.stats,
        )
    }
}
