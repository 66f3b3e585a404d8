/*
 * Turns a raw JSON settings string into an overlay of optional overrides and applies it on top of
 * bundled client-card settings. decode keeps twelve section entries as raw JSON and decodes five
 * plain values one by one, so one bad value does not drop the others. merge then folds each
 * section's JSON into the matching bundled section through SettingsDeepMerge, and lets each plain
 * value replace the bundled one only when it is present. Callers decode first and pass the result,
 * possibly null, to merge.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

object ClientCardSettingsOverlayCodec {

    fun decode(json: Json, raw: String): ClientCardSettingsOverlay? {
        // Unparseable text or a root that is not an object, such as "[1]", yields null, and merge
        // then returns the bundled settings unchanged.
        val root = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        // A missing key gives null, meaning no override; section values are not checked here and
        // only meet their types in mergeSection.
        return ClientCardSettingsOverlay(
            actions = root["actions"],
            sections = root["sections"],
            fields = root["fields"],
            categorization = root["categorization"],
            sorting = root["sorting"],
            potential = root["potential"],
            targets = root["targets"],
            database = root["database"],
            search = root["search"],
            filter = root["filter"],
            creation = root["creation"],
            changeRequest = root["changeRequest"],
            targetYesNoConfig = root["targetYesNoConfig"]?.let {
                runCatching { json.decodeFromJsonElement(JsonElement.serializer(), it) }.getOrNull()
            },
            clientsDropDownButtonEnabled = root["clientsDropDownButtonEnabled"]?.let {
                // A value that is not a boolean, such as [true] or {}, fails to decode and becomes
                // null, so the bundled value is kept.
                runCatching { json.decodeFromJsonElement(Boolean.serializer(), it) }.getOrNull()
            },
            axxSpecs = root["axxSpecs"]?.let {
                // Anything other than a list of strings, for example an object, is dropped the
                // same way instead of failing the whole overlay.
                runCatching { json.decodeFromJsonElement(ListSerializer(String.serializer()), it) }.getOrNull()
            },
            ratingsConfig = root["ratingsConfig"]?.let {
                runCatching { json.decodeFromJsonElement(JsonElement.serializer(), it) }.getOrNull()
            },
            refreshActivatesTab = root["refreshActivatesTab"]?.let {
                runCatching { json.decodeFromJsonElement(Boolean.serializer(), it) }.getOrNull()
            },
        )
    }

    fun merge(bundled: ClientCardSettings, overlay: ClientCardSettingsOverlay?): ClientCardSettings {
        if (overlay == null) return bundled
        // For plain values the overlay wins only when non-null, so an explicit JSON null cannot
        // clear a bundled value.
        return bundled.copy(
            actions = mergeSection(ClientCardActions.serializer(), bundled.actions, overlay.actions),
            sections = mergeSection(ClientCardSections.serializer(), bundled.sections, overlay.sections),
            fields = mergeSection(ClientCardFields.serializer(), bundled.fields, overlay.fields),
            categorization = mergeSection(ClientCardCategorization.serializer(), bundled.categorization, overlay.categorization),
            sorting = mergeSection(ClientCardSorting.serializer(), bundled.sorting, overlay.sorting),
            potential = mergeSection(ClientCardPotential.serializer(), bundled.potential, overlay.potential),
            targets = mergeSection(ClientCardTargets.serializer(), bundled.targets, overlay.targets),
            database = mergeSection(ClientCardDatabase.serializer(), bundled.database, overlay.database),
            search = mergeSection(ClientCardSearch.serializer(), bundled.search, overlay.search),
            filter = mergeSection(ClientCardFilter.serializer(), bundled.filter, overlay.filter),
            creation = mergeSection(ClientCardCreation.serializer(), bundled.creation, overlay.creation),
            changeRequest = mergeSection(ClientCardChangeRequest.serializer(), bundled.changeRequest, overlay.changeRequest),
            targetYesNoConfig = overlay.targetYesNoConfig ?: bundled.targetYesNoConfig,
            clientsDropDownButtonEnabled = overlay.clientsDropDownButtonEnabled ?: bundled.clientsDropDownButtonEnabled,
            axxSpecs = overlay.axxSpecs ?: bundled.axxSpecs,
            ratingsConfig = overlay.ratingsConfig ?: bundled.ratingsConfig,
            refreshActivatesTab = overlay.refreshActivatesTab ?: bundled.refreshActivatesTab,
        )
    }

    // Deep-merges the overlay JSON onto the encoded bundled section; keeps the bundled value if that fails.
    private fun <T> mergeSection(serializer: KSerializer<T>, base: T, overlay: JsonElement?): T {
        if (overlay == null) return base
        val merge = SettingsDeepMerge
        return runCatching {
            // The bundled section is encoded with the same serializer so both sides are JSON, then
            // the merged tree is decoded back into the typed section.
            val merged = merge.mergeValues(merge.json.encodeToJsonElement(serializer, base), overlay)
            // If decoding throws, for example because the overlay gives a field a value of the
            // wrong type, only this section falls back and the other sections still merge.
            merge.json.decodeFromJsonElement(serializer, merged)
        }.getOrElse { base }
    }
}
