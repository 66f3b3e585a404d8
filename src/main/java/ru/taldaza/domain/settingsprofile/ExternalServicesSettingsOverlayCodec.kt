/*
 * Turns a raw JSON settings string into a sparse overlay of nine service entries and lays it over
 * the bundled external-services settings. For each service key present, merge encodes the bundled
 * value to JSON, deep-merges the overlay into it and decodes the result back into the service
 * type. Failures fall back rather than throw: unreadable input yields no overlay, and a service
 * whose merge fails keeps its bundled value.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer

object ExternalServicesSettingsOverlayCodec {
    /** Разбирает [raw] в оверлей внешних сервисов, беря root-level значения по ключам сервисов.
     * [raw] не-JSON/не-объект → `null` (вызывающий рассматривает как «нет оверлея»). */
    fun decode(json: Json, raw: String): ExternalServicesSettingsOverlay? {
        // A JSON array or primitive parses but fails the cast, so "[1]" returns null just like
        // malformed text; top-level keys other than the nine are dropped.
        val element = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        return ExternalServicesSettingsOverlay(
            sales = element["sales"],
            onekey = element["onekey"],
            trax = element["trax"],
            jedai = element["jedai"],
            ispos = element["ispos"],
            chatbot = element["chatbot"],
            gateway = element["gateway"],
            provider = element["provider"],
            globalSearch = element["globalSearch"],
        )
    }

    /** Накладывает [overlay] поверх [bundled]. Для каждого присутствующего ключа сервиса объединяет JSON вшитого значения с оверлеем
     * через [SettingsDeepMerge.mergeValues] и десериализует результат в тип сервиса; при ошибке остаётся вшитое значение.
     * [overlay] == null → [bundled] as-is. */
    fun merge(bundled: ExternalServicesSettings, overlay: ExternalServicesSettingsOverlay?): ExternalServicesSettings {
        if (overlay == null) return bundled
        // An explicit JSON null under a key is still a non-null JsonElement, so it goes through
        // applyOverlay instead of being skipped.
        return bundled.copy(
            sales = overlay.sales?.let { applyOverlay(bundled.sales, it) } ?: bundled.sales,
            onekey = overlay.onekey?.let { applyOverlay(bundled.onekey, it) } ?: bundled.onekey,
            trax = overlay.trax?.let { applyOverlay(bundled.trax, it) } ?: bundled.trax,
            jedai = overlay.jedai?.let { applyOverlay(bundled.jedai, it) } ?: bundled.jedai,
            ispos = overlay.ispos?.let { applyOverlay(bundled.ispos, it) } ?: bundled.ispos,
            chatbot = overlay.chatbot?.let { applyOverlay(bundled.chatbot, it) } ?: bundled.chatbot,
            gateway = overlay.gateway?.let { applyOverlay(bundled.gateway, it) } ?: bundled.gateway,
            provider = overlay.provider?.let { applyOverlay(bundled.provider, it) } ?: bundled.provider,
            globalSearch = overlay.globalSearch?.let { applyOverlay(bundled.globalSearch, it) } ?: bundled.globalSearch,
        )
    }

    /**
     * The type parameter is reified so that serializer<T>() can resolve each service's own
     * serializer; that requires inline.
     */
    private inline fun <reified T> applyOverlay(bundled: T, overlay: JsonElement): T {
        val serializer = serializer<T>()
        return runCatching {
            val merged = SettingsDeepMerge.mergeValues(
                SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled),
                overlay,
            )
            // Encoding and decoding use the same SettingsDeepMerge.json instance, not the Json
            // passed to decode.
            SettingsDeepMerge.json.decodeFromJsonElement(serializer, merged)
        }.getOrElse { bundled }
    }
}
