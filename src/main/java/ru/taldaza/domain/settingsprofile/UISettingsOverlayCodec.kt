/*
 * Layers a JSON overlay onto bundled UI settings, one section at a time. decode parses the raw
 * string and captures the twelve recognised top-level keys as raw JSON fragments; merge then
 * deep-merges each present fragment into the matching bundled section. Failures fall back instead
 * of throwing: unparseable or non-object input gives a null overlay, which merge treats as no
 * change, and a section that fails to merge keeps its bundled value.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Codec для UISettings-overlay.
 *
 * Только мержит секции, которые явно объявлены в overlay JSON.
 */
object UISettingsOverlayCodec {

    fun decode(json: Json, raw: String): UISettingsOverlay? {
        // A parse exception and a root that is not an object (for example "[1]") both yield null.
        // Unknown top-level keys are ignored. A key whose value is JSON null is captured as
        // JsonNull rather than Kotlin null, so it still reaches the merge.
        val parsed = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject
            ?: return null
        return UISettingsOverlay(
            tabs = parsed["tabs"],
            colors = parsed["colors"],
            forms = parsed["forms"],
            filters = parsed["filters"],
            disclaimers = parsed["disclaimers"],
            lists = parsed["lists"],
            calendar = parsed["calendar"],
            map = parsed["map"],
            statusBar = parsed["statusBar"],
            discussions = parsed["discussions"],
            checks = parsed["checks"],
            dashboard = parsed["dashboard"],
        )
    }

    /**
     * Применяет overlay к bundled UISettings; возвращает итоговый UISettings.
     *
     * Каждая секция bundled кодируется в JSON, мержится через [SettingsDeepMerge] с соответствующей
     * секцией overlay и декодируется обратно. Если это не удалось, секция остаётся от bundled.
     */
    fun merge(bundled: UISettings, overlay: UISettingsOverlay?): UISettings {
        if (overlay == null) return bundled
        fun <T> section(current: T, overlayJson: JsonElement?, serializer: kotlinx.serialization.KSerializer<T>): T {
            // An absent section skips the encode, merge and decode round trip entirely.
            if (overlayJson == null) return current
            // Any exception from encoding, merging or decoding returns current, so one bad section
            // does not discard the others. One example is an overlay value whose shape the section
            // serializer rejects.
            return runCatching {
                val bundledJson = SettingsDeepMerge.json.encodeToJsonElement(serializer, current)
                val merged = SettingsDeepMerge.mergeValues(bundledJson, overlayJson)
                SettingsDeepMerge.json.decodeFromJsonElement(serializer, merged)
            }.getOrDefault(current)
        }
        val newTabs = section(bundled.tabs, overlay.tabs, UITabs.serializer())
        val newColors = section(bundled.colors, overlay.colors, UIColors.serializer())
        val newForms = section(bundled.forms, overlay.forms, UIForms.serializer())
        val newFilters = section(bundled.filters, overlay.filters, UIFilters.serializer())
        val newDisclaimers = section(bundled.disclaimers, overlay.disclaimers, UIDisclaimers.serializer())
        val newLists = section(bundled.lists, overlay.lists, UILists.serializer())
        val newCalendar = section(bundled.calendar, overlay.calendar, UICalendar.serializer())
        val newMap = section(bundled.map, overlay.map, UIMap.serializer())
        val newStatusBar = section(bundled.statusBar, overlay.statusBar, UIStatusBar.serializer())
        val newDiscussions = section(bundled.discussions, overlay.discussions, UIDiscussions.serializer())
        val newChecks = section(bundled.checks, overlay.checks, UIChecks.serializer())
        val newDashboard = section(bundled.dashboard, overlay.dashboard, UIDashboard.serializer())
        // copy keeps every UISettings field outside these twelve sections as it was in bundled.
        return bundled.copy(
            tabs = newTabs,
            colors = newColors,
            forms = newForms,
            filters = newFilters,
            disclaimers = newDisclaimers,
            lists = newLists,
            calendar = newCalendar,
            map = newMap,
            statusBar = newStatusBar,
            discussions = newDiscussions,
            checks = newChecks,
            dashboard = newDashboard,
        )
    }
}
