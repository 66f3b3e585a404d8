/*
 * Reads a partial change-request settings overlay from JSON text and applies it over the bundled
 * settings. The decode method is lenient: each known key is decoded on its own, and an unparsable
 * or wrongly typed value turns into null instead of failing the whole overlay. The merge method
 * treats null as "not overridden", so scalar fields keep the bundled value unless the overlay
 * supplies one.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

object ChangeRequestSettingsOverlayCodec {

    fun decode(json: Json, raw: String): ChangeRequestSettingsOverlay? {
        // Input that is not valid JSON, or whose top level is not an object, yields null instead
        // of throwing.
        val obj = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        // A bad value only drops its own key. For example, "requireReason":"yes" decodes to null,
        // so merge keeps the bundled requireReason.
        return ChangeRequestSettingsOverlay(
            isEnabled = obj["isEnabled"]?.let { runCatching { json.decodeFromJsonElement(ChangeRequestMode.serializer(), it) }.getOrNull() },
            validateInput = obj["validateInput"]?.let { runCatching { json.decodeFromJsonElement(Boolean.serializer(), it) }.getOrNull() },
            requireReason = obj["requireReason"]?.let { runCatching { json.decodeFromJsonElement(Boolean.serializer(), it) }.getOrNull() },
            footerTextVisible = obj["footerTextVisible"]?.let { runCatching { json.decodeFromJsonElement(Boolean.serializer(), it) }.getOrNull() },
            fieldConfig = obj["fieldConfig"],
            noteHidden = obj["noteHidden"]?.let { runCatching { json.decodeFromJsonElement(Boolean.serializer(), it) }.getOrNull() },
            enableDraft = obj["enableDraft"]?.let { runCatching { json.decodeFromJsonElement(Boolean.serializer(), it) }.getOrNull() },
            errorHidden = obj["errorHidden"]?.let { runCatching { json.decodeFromJsonElement(Boolean.serializer(), it) }.getOrNull() },
        )
    }

    fun merge(
        bundled: ChangeRequestSettings,
        overlay: ChangeRequestSettingsOverlay?,
    ): ChangeRequestSettings {
        // With no overlay, the bundled settings are returned unchanged.
        if (overlay == null) return bundled
        // Deep-merge the overlay patch into the bundled field config; fall back to the bundled one on any failure.
        val fieldConfig = overlay.fieldConfig?.let { patch ->
            runCatching {
                val bundledJson = SettingsDeepMerge.json.encodeToJsonElement(
                    ChangeRequestFieldConfig.serializer(),
                    bundled.fieldConfig,
                )
                // The patch is applied over the full encoded bundled config, so keys absent from
                // the patch keep their bundled values.
                val merged = SettingsDeepMerge.mergeValues(bundledJson, patch)
                SettingsDeepMerge.json.decodeFromJsonElement(ChangeRequestFieldConfig.serializer(), merged)
            }.getOrElse { bundled.fieldConfig }
        } ?: bundled.fieldConfig
        return bundled.copy(
            isEnabled = overlay.isEnabled ?: bundled.isEnabled,
            validateInput = overlay.validateInput ?: bundled.validateInput,
            requireReason = overlay.requireReason ?: bundled.requireReason,
            footerTextVisible = overlay.footerTextVisible ?: bundled.footerTextVisible,
            fieldConfig = fieldConfig,
            noteHidden = overlay.noteHidden ?: bundled.noteHidden,
            enableDraft = overlay.enableDraft ?: bundled.enableDraft,
            errorHidden = overlay.errorHidden ?: bundled.errorHidden,
        )
    }
}
