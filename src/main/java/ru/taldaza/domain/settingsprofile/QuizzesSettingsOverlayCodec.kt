/*
 * Parses a raw JSON overlay and applies it on top of the bundled quiz settings. decode keeps each
 * section as unparsed JSON, so merge can deep-merge it into the bundled section's encoded form and
 * decode the result back to its type. A section that fails keeps its bundled value, and the rest
 * of the merge still goes ahead. Pass decode's result, even when it is null, straight to merge.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Кодек для [QuizzesSettingsOverlay] поверх [QuizzesSettings].
 */
object QuizzesSettingsOverlayCodec {
    /**
     * Returns null only when raw is not valid JSON or its root is not an object; missing keys just
     * become null fields.
     */
    fun decode(json: Json, raw: String): QuizzesSettingsOverlay? {
        // A parse error and a non-object root such as "[1]" both end in null through the safe
        // cast.
        val obj = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        return QuizzesSettingsOverlay(
            activity = obj["activity"],
            client = obj["client"],
            company = obj["company"],
            contact = obj["contact"],
            ui = obj["ui"],
            readonly = obj["readonly"]?.let {
                // A readonly value that is not a boolean, such as "yes", becomes null instead of
                // failing the whole decode.
                runCatching { json.decodeFromJsonElement<Boolean>(it) }.getOrNull()
            },
        )
    }

    /**
     * Each present section goes through encode, SettingsDeepMerge.mergeValues and decode; absent
     * or undecodable sections keep the bundled value.
     */
    fun merge(bundled: QuizzesSettings, overlay: QuizzesSettingsOverlay?): QuizzesSettings {
        // A null overlay, for example after a failed decode, leaves bundled unchanged.
        if (overlay == null) return bundled
        return bundled.copy(
            activity = overlay.activity?.let { overlayPayload ->
                runCatching {
                    // If the merged JSON no longer fits QuizActivity, runCatching turns the
                    // exception into null and the elvis falls back to bundled.activity.
                    SettingsDeepMerge.json.decodeFromJsonElement<QuizActivity>(
                        SettingsDeepMerge.mergeValues(
                            SettingsDeepMerge.json.encodeToJsonElement(bundled.activity),
                            overlayPayload,
                        ),
                    )
                }.getOrNull()
            } ?: bundled.activity,
            client = overlay.client?.let { overlayPayload ->
                runCatching {
                    SettingsDeepMerge.json.decodeFromJsonElement<QuizToggle>(
                        SettingsDeepMerge.mergeValues(
                            SettingsDeepMerge.json.encodeToJsonElement(bundled.client),
                            overlayPayload,
                        ),
                    )
                }.getOrNull()
            } ?: bundled.client,
            company = overlay.company?.let { overlayPayload ->
                runCatching {
                    SettingsDeepMerge.json.decodeFromJsonElement<QuizCompany>(
                        SettingsDeepMerge.mergeValues(
                            SettingsDeepMerge.json.encodeToJsonElement(bundled.company),
                            overlayPayload,
                        ),
                    )
                }.getOrNull()
            } ?: bundled.company,
            contact = overlay.contact?.let { overlayPayload ->
                runCatching {
                    SettingsDeepMerge.json.decodeFromJsonElement<QuizToggle>(
                        SettingsDeepMerge.mergeValues(
                            SettingsDeepMerge.json.encodeToJsonElement(bundled.contact),
                            overlayPayload,
                        ),
                    )
                }.getOrNull()
            } ?: bundled.contact,
            ui = overlay.ui?.let { overlayPayload ->
                runCatching {
                    SettingsDeepMerge.json.decodeFromJsonElement<QuizUI>(
                        SettingsDeepMerge.mergeValues(
                            SettingsDeepMerge.json.encodeToJsonElement(bundled.ui),
                            overlayPayload,
                        ),
                    )
                }.getOrNull()
            } ?: bundled.ui,
            readonly = overlay.readonly ?: bundled.readonly,
        )
    }
}
