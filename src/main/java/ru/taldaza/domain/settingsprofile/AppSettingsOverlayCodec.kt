/*
 * Builds app settings from bundled defaults plus an optional JSON overlay. decode splits the
 * overlay root into seven raw JSON sections without checking their contents. merge applies each
 * present section in turn: it encodes the bundled section to JSON, deep-merges it with
 * SettingsDeepMerge.mergeValues, and decodes the result back. If a section's merge or decode
 * throws, that section keeps its previous value, so one malformed section leaves the others
 * intact.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Слияние оверлея с [bundled].
 */
object AppSettingsOverlayCodec {
    /** Невалидный JSON или не объект → null. */
    fun decode(json: Json, raw: String): AppSettingsOverlay? {
        // A parse failure and a valid non-object root, such as an array, both return null.
        val root = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        // Missing keys become null sections, and top-level keys other than these seven are
        // ignored.
        return AppSettingsOverlay(
            mr = root["mr"],
            reporting = root["reporting"],
            security = root["security"],
            update = root["update"],
            validation = root["validation"],
            behavior = root["behavior"],
            support = root["support"],
        )
    }

    /** Бандл + оверлей (null = только [bundled]). */
    fun merge(bundled: AppSettings, overlay: AppSettingsOverlay?): AppSettings {
        if (overlay == null) return bundled
        // Each step copies from out, so sections merged earlier are kept by later copies.
        var out = bundled
        overlay.mr?.let { el ->
            out = out.copy(mr = runCatching {
                // If the merged JSON no longer decodes as AppMR, getOrElse falls back to the
                // current mr.
                mergeInto(AppMR.serializer(), out.mr, el)
            }.getOrElse { out.mr })
        }
        overlay.reporting?.let { el ->
            out = out.copy(reporting = runCatching {
                mergeInto(AppReporting.serializer(), out.reporting, el)
            }.getOrElse { out.reporting })
        }
        overlay.security?.let { el ->
            out = out.copy(security = runCatching {
                mergeInto(AppSecurity.serializer(), out.security, el)
            }.getOrElse { out.security })
        }
        overlay.update?.let { el ->
            out = out.copy(update = runCatching {
                mergeInto(AppUpdate.serializer(), out.update, el)
            }.getOrElse { out.update })
        }
        overlay.validation?.let { el ->
            out = out.copy(validation = runCatching {
                mergeInto(AppValidation.serializer(), out.validation, el)
            }.getOrElse { out.validation })
        }
        overlay.behavior?.let { el ->
            out = out.copy(behavior = runCatching {
                mergeInto(AppBehavior.serializer(), out.behavior, el)
            }.getOrElse { out.behavior })
        }
        overlay.support?.let { el ->
            out = out.copy(support = runCatching {
                mergeInto(AppSupport.serializer(), out.support, el)
            }.getOrElse { out.support })
        }
        return out
    }

    /** Кодирует [base] в JSON, глубоко сливает с [overlay] и декодирует обратно. */
    private fun <T> mergeInto(serializer: KSerializer<T>, base: T, overlay: JsonElement): T {
        val merged = SettingsDeepMerge.mergeValues(
            SettingsDeepMerge.json.encodeToJsonElement(serializer, base),
            overlay,
        )
        // Encoding and decoding both use SettingsDeepMerge.json, so one configuration governs both
        // directions.
        return SettingsDeepMerge.json.decodeFromJsonElement(serializer, merged)
    }
}
