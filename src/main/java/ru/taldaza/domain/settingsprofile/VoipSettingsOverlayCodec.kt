/*
 * Decodes a raw JSON overlay string and layers it over bundled VoipSettings. decode keeps most
 * sections as untyped JSON. merge encodes each bundled section to JSON, combines the overlay
 * element into it and decodes the result back to its typed class. decode's output, including null,
 * can go straight into merge.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Decode overlay + deep-merge with bundled defaults. Overridable
 * top-level keys: mr, phone, pbx, mobileCode, confirmation,
 * channels, callResults, filters.
 */
object VoipSettingsOverlayCodec {
    /**
     * Returns null when raw is not valid JSON or its root is not an object. Absent keys become
     * null fields.
     */
    fun decode(json: Json, raw: String): VoipSettingsOverlay? {
        // Loose parse — use raw JsonObject keyed access to keep parsing
        // tolerant of unknown keys.
        val root = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject
            ?: return null
        return VoipSettingsOverlay(
            mr = root["mr"],
            phone = root["phone"],
            pbx = root["pbx"],
            mobileCode = root["mobileCode"]?.let {
                runCatching { json.decodeFromJsonElement(String.serializer(), it) }.getOrNull()
            },
            confirmation = root["confirmation"],
            channels = root["channels"],
            callResults = root["callResults"],
            filters = root["filters"],
        )
    }

    fun merge(bundled: VoipSettings, overlay: VoipSettingsOverlay?): VoipSettings {
        if (overlay == null) return bundled
        // Each section falls back to bundled when the overlay omits it. mobileCode replaces the
        // bundled value outright instead of being merged.
        return bundled.copy(
            mr = overlay.mr?.let { deepMerge(bundled.mr, it, VoipMR.serializer()) } ?: bundled.mr,
            phone = overlay.phone?.let { deepMerge(bundled.phone, it, VoipPhone.serializer()) } ?: bundled.phone,
            pbx = overlay.pbx?.let { deepMerge(bundled.pbx, it, VoipPBX.serializer()) } ?: bundled.pbx,
            mobileCode = overlay.mobileCode ?: bundled.mobileCode,
            confirmation = overlay.confirmation?.let { deepMerge(bundled.confirmation, it, VoipConfirmation.serializer()) } ?: bundled.confirmation,
            channels = overlay.channels?.let { deepMerge(bundled.channels, it, VoipChannels.serializer()) } ?: bundled.channels,
            callResults = overlay.callResults?.let { deepMerge(bundled.callResults, it, VoipCallResults.serializer()) } ?: bundled.callResults,
            filters = overlay.filters?.let { deepMerge(bundled.filters, it, VoipFilters.serializer()) } ?: bundled.filters,
        )
    }

    private fun <T : Any> deepMerge(
        base: T,
        patch: JsonElement,
        serializer: kotlinx.serialization.KSerializer<T>,
    ): T {
        // Any exception while encoding, merging or decoding returns the unchanged base, so a bad
        // patch for one section leaves the other sections unaffected.
        return runCatching {
            // SettingsDeepMerge.json, not decode's json parameter, governs both encoding and
            // decoding here.
            val baseJson = SettingsDeepMerge.json.encodeToJsonElement(serializer, base)
            val merged = SettingsDeepMerge.mergeValues(baseJson, patch)
            SettingsDeepMerge.json.decodeFromJsonElement(serializer, merged)
        }.getOrElse { base }
    }
}
