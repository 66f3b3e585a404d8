/*
 * Turns a stored JSON string into a sparse SyncSettingsOverlay and layers it over bundled
 * SyncSettings. decode handles each field on its own, so one malformed entry drops only that
 * field. merge copies the bundled settings and takes each non-null overlay field. backgroundSync
 * is not checked in decode; it is only validated after merge deep-merges it with the bundled
 * value.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

object SyncSettingsOverlayCodec {
    // Decode a possibly-sparse overlay: only fields that are present AND
    // decode cleanly are set. A parse failure or a non-object root yields
    // null; a single bad field is skipped via runCatching.
    fun decode(json: Json, raw: String): SyncSettingsOverlay? {
        // A syntax error and a root that is an array or a primitive both end here with null, so
        // the caller gets no overlay rather than an empty one.
        val obj = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        return SyncSettingsOverlay(
            requireStartConfirmation = obj["requireStartConfirmation"]?.let {
                // A value of the wrong shape throws inside runCatching and becomes null, exactly
                // as if the key were missing.
                runCatching { json.decodeFromJsonElement(Boolean.serializer(), it) }.getOrNull()
            },
            reminderDays = obj["reminderDays"]?.let {
                runCatching { json.decodeFromJsonElement(Int.serializer(), it) }.getOrNull()
            },
            receiverConfig = obj["receiverConfig"]?.let {
                // An explicit JSON null still arrives as a non-null JsonNull element, so merge
                // will let it replace the bundled receiverConfig.
                runCatching { json.decodeFromJsonElement(JsonElement.serializer(), it) }.getOrNull()
            },
            backgroundSync = obj["backgroundSync"],
            stopIfNoAnswerFound = obj["stopIfNoAnswerFound"]?.let {
                runCatching { json.decodeFromJsonElement(Boolean.serializer(), it) }.getOrNull()
            },
            parallelThreads = obj["parallelThreads"]?.let {
                runCatching { json.decodeFromJsonElement(Int.serializer(), it) }.getOrNull()
            },
            daysToLoadActivitiesFromICSync = obj["daysToLoadActivitiesFromICSync"]?.let {
                runCatching { json.decodeFromJsonElement(Int.serializer(), it) }.getOrNull()
            },
        )
    }

    // Overlay wins over bundled values at field level. receiverConfig is
    // substituted wholesale; backgroundSync is deep-merged into the bundled
    // value, which is kept unchanged if the merged result fails to decode.
    fun merge(bundled: SyncSettings, overlay: SyncSettingsOverlay?): SyncSettings {
        if (overlay == null) return bundled
        // Only null falls back: an overlay false for requireStartConfirmation beats a bundled
        // true, and an overlay reminderDays of 3 over a bundled 7 gives 3.
        return bundled.copy(
            requireStartConfirmation = overlay.requireStartConfirmation
                ?: bundled.requireStartConfirmation,
            reminderDays = overlay.reminderDays ?: bundled.reminderDays,
            receiverConfig = overlay.receiverConfig ?: bundled.receiverConfig,
            backgroundSync = overlay.backgroundSync
                ?.let { delta ->
                    val serializer = SyncBackground.serializer()
                    // Any failure in encoding, merging or decoding yields null, which the elvis
                    // below turns back into the bundled backgroundSync.
                    runCatching {
                        val merged = SettingsDeepMerge.mergeValues(
                            SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.backgroundSync),
                            delta,
                        )
                        SettingsDeepMerge.json.decodeFromJsonElement(serializer, merged)
                    }.getOrNull()
                }
                ?: bundled.backgroundSync,
            stopIfNoAnswerFound = overlay.stopIfNoAnswerFound ?: bundled.stopIfNoAnswerFound,
            parallelThreads = overlay.parallelThreads ?: bundled.parallelThreads,
            daysToLoadActivitiesFromICSync = overlay.daysToLoadActivitiesFromICSync
                ?: bundled.daysToLoadActivitiesFromICSync,
        )
    }
}
