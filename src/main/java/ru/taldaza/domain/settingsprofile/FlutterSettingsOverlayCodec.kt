package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object FlutterSettingsOverlayCodec {

    /**
     * Парсит [raw] как [FlutterSettingsOverlay]. Возвращает `null`, если
     * входная строка не валидный JSON или не объект. Отдельные поля, кривые
     * по отношению к тайпу, становятся `null`, чтобы побеждал бандл.
     */
    fun decode(json: Json, raw: String): FlutterSettingsOverlay? {
        // Any parse failure becomes null, so a malformed payload leaves every bundled value in
        // place.
        val root = runCatching { json.parseToJsonElement(raw) }.getOrNull()
        val obj = root as? JsonObject ?: return null
        fun JsonObject.element(key: String): JsonElement? = this[key]?.let { element ->
            runCatching {
                json.decodeFromJsonElement<JsonElement>(element)
            }.getOrNull()
        }
        fun JsonObject.string(key: String): String? = this[key]?.let { element ->
            runCatching {
                // A value that does not decode as a string yields null, so the bundled URL wins.
                json.decodeFromJsonElement<String>(element)
            }.getOrNull()
        }
        fun JsonObject.bool(key: String): Boolean? = this[key]?.let { element ->
            runCatching {
                json.decodeFromJsonElement<Boolean>(element)
            }.getOrNull()
        }

        // kpi stays raw here; it is checked only in merge, against FlutterKpi.
        return FlutterSettingsOverlay(
            planningJson = obj.element("planningJson"),
            individualPlanningJson = obj.element("individualPlanningJson"),
            kpiPortalUrl = obj.string("kpiPortalUrl"),
            kpi = obj["kpi"],
            enableStories = obj.bool("enableStories"),
        )
    }

    /**
     * Применяет [overlay] поверх [bundled] по полям. Поля overlay со значением
     * `null` не меняют значения бандла; KPI сливается глубоко, а если слияние
     * не удалось, остаётся KPI бандла.
     */
    fun merge(bundled: FlutterSettings, overlay: FlutterSettingsOverlay?): FlutterSettings {
        if (overlay == null) return bundled

        return bundled.copy(
            planningJson = overlay.planningJson ?: bundled.planningJson,
            individualPlanningJson = overlay.individualPlanningJson ?: bundled.individualPlanningJson,
            kpiPortalUrl = overlay.kpiPortalUrl ?: bundled.kpiPortalUrl,
            kpi = overlay.kpi?.let { kpiOverlay ->
                val serializer = FlutterKpi.serializer()
                // Covers both merging and decoding: an overlay kpi that no longer fits FlutterKpi
                // falls back to bundled.kpi.
                runCatching {
                    // Bundled kpi is encoded with the same serializer so both sides are JSON trees
                    // before merging.
                    val mergedKpi = SettingsDeepMerge.mergeValues(
                        SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.kpi),
                        kpiOverlay,
                    )
                    SettingsDeepMerge.json.decodeFromJsonElement(serializer, mergedKpi)
                }.getOrNull() ?: bundled.kpi
            } ?: bundled.kpi,
            enableStories = overlay.enableStories ?: bundled.enableStories,
        )
    }
}
