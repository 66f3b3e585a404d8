/*
 * Turns a raw JSON string into a partial settings overlay and lays it over the bundled settings.
 * decode reads each known key on its own, so one bad field does not discard the rest. merge then
 * takes each overlay field that is set and falls back to the bundled value wherever the overlay
 * field is null.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

object PromoSettingsOverlayCodec {

    // Unparseable input or a non-object root yields null; a field that fails to decode is left unset.
    fun decode(json: Json, raw: String): PromoSettingsOverlay? {
        // The as? cast turns a valid but non-object root, such as "[1]", into null, just like a
        // parse failure.
        val root = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject
            ?: return null
        // A missing key gives null through ?.let, and so does a value of the wrong type, such as
        // "maxPromoImages": "many", so absent and malformed look the same.
        return PromoSettingsOverlay(
            enableSamples = root["enableSamples"]?.let { element ->
                runCatching { json.decodeFromJsonElement(Boolean.serializer(), element) }.getOrNull()
            },
            enableRequestForm = root["enableRequestForm"]?.let { element ->
                runCatching { json.decodeFromJsonElement(Boolean.serializer(), element) }.getOrNull()
            },
            maxPromoImages = root["maxPromoImages"]?.let { element ->
                runCatching { json.decodeFromJsonElement(Int.serializer(), element) }.getOrNull()
            },
            allowedUserTypes = root["allowedUserTypes"]?.let { element ->
                runCatching {
                    // One failing element, such as the object in ["a", {}], drops the whole list
                    // rather than only that element.
                    json.decodeFromJsonElement(
                        ListSerializer(String.serializer()),
                        element,
                    )
                }.getOrNull()
            },
            enableBatchData = root["enableBatchData"]?.let { element ->
                runCatching { json.decodeFromJsonElement(Boolean.serializer(), element) }.getOrNull()
            },
        )
    }

    fun merge(bundled: PromoSettings, overlay: PromoSettingsOverlay?): PromoSettings {
        // A null overlay, as decode returns for bad input, leaves the bundled settings unchanged.
        if (overlay == null) {
            return bundled
        }
        // A set overlay value wins: overlay 3 over bundled 10 gives 3, and even an empty list
        // replaces the bundled list.
        return bundled.copy(
            enableSamples = overlay.enableSamples ?: bundled.enableSamples,
            enableRequestForm = overlay.enableRequestForm ?: bundled.enableRequestForm,
            maxPromoImages = overlay.maxPromoImages ?: bundled.maxPromoImages,
            allowedUserTypes = overlay.allowedUserTypes ?: bundled.allowedUserTypes,
            enableBatchData = overlay.enableBatchData ?: bundled.enableBatchData,
        )
    }
}
