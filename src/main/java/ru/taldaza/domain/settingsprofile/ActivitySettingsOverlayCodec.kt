/*
 * Reads a settings overlay from a raw JSON string and applies it over bundled activity settings.
 * decode keeps profiles and card as raw JSON elements so merge can deep-merge them section by
 * section through SettingsDeepMerge. typeProfiles is decoded eagerly and replaces the bundled map
 * whole.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

object ActivitySettingsOverlayCodec {
    fun decode(json: Json, raw: String): ActivitySettingsOverlay? {
        // Text that cannot be parsed, or a top-level value that is not an object (such as an
        // array), yields null for the whole overlay.
        val obj = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        // If the typeProfiles entry fails to decode, it becomes null, so merge falls back to the
        // bundled map instead of rejecting the overlay.
        val typeProfiles = obj["typeProfiles"]?.let {
            runCatching {
                json.decodeFromJsonElement(
                    MapSerializer(String.serializer(), ActivityTypeProfile.serializer()),
                    it
                )
            }.getOrNull()
        }
        return ActivitySettingsOverlay(
            profiles = obj["profiles"],
            typeProfiles = typeProfiles,
            card = obj["card"]
        )
    }

    fun merge(bundled: ActivitySettings, overlay: ActivitySettingsOverlay?): ActivitySettings {
        if (overlay == null) return bundled

        // Каждая секция: bundled -> JSON, deep-merge с overlay, обратно; при ошибке остаётся bundled.
        var profiles = bundled.profiles
        overlay.profiles?.let { p ->
            val serializer = ActivityProfiles.serializer()
            profiles = runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(serializer, profiles),
                    p
                )
                SettingsDeepMerge.json.decodeFromJsonElement(serializer, merged)
            }.getOrDefault(profiles)
        }

        // There is no deep merge here: any non-null overlay map, even an empty one, replaces the
        // bundled one entirely.
        val typeProfiles = overlay.typeProfiles ?: bundled.typeProfiles

        var card = bundled.card
        overlay.card?.let { c ->
            val serializer = ActivityCard.serializer()
            card = runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(serializer, card),
                    c
                )
                SettingsDeepMerge.json.decodeFromJsonElement(serializer, merged)
            }.getOrDefault(card)
        }

        return bundled.copy(profiles = profiles, typeProfiles = typeProfiles, card = card)
    }
}
