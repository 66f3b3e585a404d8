/*
 * Parses a JSON text into a per-section overlay and applies it onto bundled contact-card settings.
 * decode keeps each of six top-level keys as raw JSON and leaves absent keys null. merge handles
 * each section on its own, so a patch that fails to merge or decode falls back to that section's
 * bundled value without touching the others.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Merge bundled + overlay для секций карточки контакта.
 */
object ContactCardSettingsOverlayCodec {

    /**
     * The caller's Json is used only for parsing; the merge step encodes and decodes with
     * SettingsDeepMerge.json instead.
     */
    fun decode(json: Json, raw: String): ContactCardSettingsOverlay? {
        // Invalid JSON and a top-level value that is not an object, such as an array, both yield
        // null rather than an exception.
        val el = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        // Keys other than these six are ignored, and a missing key gives a null section; for
        // example, raw {"ui":{}} sets only ui.
        return ContactCardSettingsOverlay(
            personalData = el["personalData"],
            agreement = el["agreement"],
            specialization = el["specialization"],
            externalExpert = el["externalExpert"],
            fields = el["fields"],
            ui = el["ui"]
        )
    }

    // Каждая секция: encode bundled -> deep merge с overlay -> decode; при ошибке остаётся bundled.
    fun merge(bundled: ContactCardSettings, overlay: ContactCardSettingsOverlay?): ContactCardSettings {
        // With no overlay, the same bundled instance is returned unchanged.
        if (overlay == null) return bundled
        // A null patch skips the block through the elvis and keeps bundled.personalData; the five
        // blocks below repeat this for their own section and serializer.
        val pd = overlay.personalData?.let { patch ->
            val serializer = ContactPersonalData.serializer()
            runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.personalData), patch
                )
                // Decoding through the typed serializer throws if the merged tree does not fit
                // ContactPersonalData, for example on a wrong value type, and getOrElse then drops
                // the whole patch for this section.
                SettingsDeepMerge.json.decodeFromJsonElement(serializer, merged)
            }.getOrElse { bundled.personalData }
        } ?: bundled.personalData
        val ag = overlay.agreement?.let { patch ->
            val serializer = ContactAgreement.serializer()
            runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.agreement), patch
                )
                SettingsDeepMerge.json.decodeFromJsonElement(serializer, merged)
            }.getOrElse { bundled.agreement }
        } ?: bundled.agreement
        val cs = overlay.specialization?.let { patch ->
            val serializer = ContactSpecialization.serializer()
            runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.specialization), patch
                )
                SettingsDeepMerge.json.decodeFromJsonElement(serializer, merged)
            }.getOrElse { bundled.specialization }
        } ?: bundled.specialization
        val ee = overlay.externalExpert?.let { patch ->
            val serializer = ContactExternalExpert.serializer()
            runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.externalExpert), patch
                )
                SettingsDeepMerge.json.decodeFromJsonElement(serializer, merged)
            }.getOrElse { bundled.externalExpert }
        } ?: bundled.externalExpert
        val fl = overlay.fields?.let { patch ->
            val serializer = ContactFields.serializer()
            runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.fields), patch
                )
                SettingsDeepMerge.json.decodeFromJsonElement(serializer, merged)
            }.getOrElse { bundled.fields }
        } ?: bundled.fields
        val ui = overlay.ui?.let { patch ->
            val serializer = ContactUI.serializer()
            runCatching {
                val merged = SettingsDeepMerge.mergeValues(
                    SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.ui), patch
                )
                SettingsDeepMerge.json.decodeFromJsonElement(serializer, merged)
            }.getOrElse { bundled.ui }
        } ?: bundled.ui
        // copy keeps any other properties of bundled as they are.
        return bundled.copy(
            personalData = pd,
            agreement = ag,
            specialization = cs,
            externalExpert = ee,
            fields = fl,
            ui = ui
        )
    }
}
