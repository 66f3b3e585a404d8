/*
 * Decodes a JSON string into a partial interaction map overlay and merges it onto bundled
 * settings. Each non-null overlay field replaces the bundled value, and unparsable input yields
 * null, which merge treats as no override.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

object InteractionMapSettingsOverlayCodec {

    fun decode(json: Json, raw: String): InteractionMapSettingsOverlay? =
        runCatching {
            // A root that is valid JSON but not an object, such as an array, makes the whole
            // decode return null.
            val o = json.parseToJsonElement(raw) as? JsonObject ?: return null
            InteractionMapSettingsOverlay(
                isEnabled = o["isEnabled"]?.let {
                    // A wrongly typed field, e.g. "isEnabled": "yes", becomes null alone, so
                    // "actions" still applies.
                    runCatching { json.decodeFromJsonElement(Boolean.serializer(), it) }.getOrNull()
                },
                actions = o["actions"]?.let {
                    runCatching {
                        json.decodeFromJsonElement(ListSerializer(String.serializer()), it)
                    }.getOrNull()
                },
            )
        }.getOrNull()

    fun merge(bundled: InteractionMapSettings, overlay: InteractionMapSettingsOverlay?): InteractionMapSettings {
        if (overlay == null) return bundled
        return bundled.copy(
            isEnabled = overlay.isEnabled ?: bundled.isEnabled,
            actions = overlay.actions ?: bundled.actions,
        )
    }
}
