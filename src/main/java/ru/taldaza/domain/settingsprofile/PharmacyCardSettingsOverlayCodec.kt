/*
 * Parses a JSON overlay of pharmacy card settings and layers it onto bundled settings, one section
 * at a time. decode turns a raw string into an overlay with up to eight optional JSON sections.
 * merge takes the bundled settings and that overlay. For each section present, it encodes the
 * bundled value to JSON, combines it with the override via SettingsDeepMerge.mergeValues, and
 * decodes the result back to the typed section. Each section is handled on its own, so one bad
 * section does not affect the others.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Разбор оверлея настроек карточки аптеки и наложение его на встроенные настройки.
 * Секция, которую не удалось наложить, остаётся встроенной.
 */
object PharmacyCardSettingsOverlayCodec {

    fun decode(json: Json, raw: String): PharmacyCardSettingsOverlay? {
        // A parse exception and a valid root that is not an object, such as an array, both give
        // null, which merge treats as no overlay at all.
        val root = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        // An absent key gives a null section. An explicit JSON null is a JsonNull element, so it
        // is passed on as an override. Top-level keys other than these eight are ignored.
        return PharmacyCardSettingsOverlay(
            fields = root["fields"],
            types = root["types"],
            contract = root["contract"],
            products = root["products"],
            labels = root["labels"],
            ui = root["ui"],
            discussion = root["discussion"],
            photo = root["photo"],
        )
    }

    fun merge(bundled: PharmacyCardSettings, overlay: PharmacyCardSettingsOverlay?): PharmacyCardSettings {
        // With no overlay, the bundled settings are returned as they are.
        if (overlay == null) return bundled
        // A null section keeps the bundled value. Otherwise runCatching covers encoding, merging
        // and decoding, so any error thrown in those steps discards the whole override for this
        // section rather than applying part of it.
        val fields = overlay.fields?.let { override ->
            runCatching {
                // Encoding and decoding both use SettingsDeepMerge.json, so the round trip runs
                // under one configuration.
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(PharmacyFields.serializer(), bundled.fields),
                    override,
                )
                // If the merged JSON does not decode as PharmacyFields, for example because an
                // override holds a value the serializer rejects, the exception falls back to
                // bundled.fields.
                SettingsDeepMerge.json.decodeFromJsonElement(PharmacyFields.serializer(), merged)
            }.getOrDefault(bundled.fields)
        } ?: bundled.fields
        // Same steps as fields, with its own runCatching, so a failure here leaves the fields
        // result in place.
        val types = overlay.types?.let { override ->
            runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(PharmacyTypes.serializer(), bundled.types),
                    override,
                )
                SettingsDeepMerge.json.decodeFromJsonElement(PharmacyTypes.serializer(), merged)
            }.getOrDefault(bundled.types)
        } ?: bundled.types
        val contract = overlay.contract?.let { override ->
            runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(PharmacyContract.serializer(), bundled.contract),
                    override,
                )
                SettingsDeepMerge.json.decodeFromJsonElement(PharmacyContract.serializer(), merged)
            }.getOrDefault(bundled.contract)
        } ?: bundled.contract
        val products = overlay.products?.let { override ->
            runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(PharmacyProducts.serializer(), bundled.products),
                    override,
                )
                SettingsDeepMerge.json.decodeFromJsonElement(PharmacyProducts.serializer(), merged)
            }.getOrDefault(bundled.products)
        } ?: bundled.products
        val labels = overlay.labels?.let { override ->
            runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(PharmacyLabels.serializer(), bundled.labels),
                    override,
                )
                SettingsDeepMerge.json.decodeFromJsonElement(PharmacyLabels.serializer(), merged)
            }.getOrDefault(bundled.labels)
        } ?: bundled.labels
        val ui = overlay.ui?.let { override ->
            runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(PharmacyUI.serializer(), bundled.ui),
                    override,
                )
                SettingsDeepMerge.json.decodeFromJsonElement(PharmacyUI.serializer(), merged)
            }.getOrDefault(bundled.ui)
        } ?: bundled.ui
        val discussion = overlay.discussion?.let { override ->
            runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(PharmacyDiscussion.serializer(), bundled.discussion),
                    override,
                )
                SettingsDeepMerge.json.decodeFromJsonElement(PharmacyDiscussion.serializer(), merged)
            }.getOrDefault(bundled.discussion)
        } ?: bundled.discussion
        // This is the last section. Like the others, it falls back to bundled.photo on a null
        // override or on any error.
        val photo = overlay.photo?.let { override ->
            runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(PharmacyPhoto.serializer(), bundled.photo),
                    override,
                )
                SettingsDeepMerge.json.decodeFromJsonElement(PharmacyPhoto.serializer(), merged)
            }.getOrDefault(bundled.photo)
        } ?: bundled.photo
        // copy replaces only these eight sections, so any other properties of bundled carry over
        // unchanged.
        return bundled.copy(
            fields = fields, types = types, contract = contract, products = products,
            labels = labels, ui = ui, discussion = discussion, photo = photo,
        )
    }
}
