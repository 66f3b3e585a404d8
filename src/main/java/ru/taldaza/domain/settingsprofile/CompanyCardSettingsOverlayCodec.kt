/*
 * Turns a raw JSON string into an overlay that holds one unparsed JSON element per company-card
 * settings section, then applies that overlay onto the bundled settings section by section. decode
 * only splits the object by key, so a section's contents are first checked when merge decodes it.
 * merge encodes each bundled section to JSON, combines it with the overlay element through
 * SettingsDeepMerge, and decodes the result with that section's serializer. A section that is
 * absent from the overlay, or that fails to merge or decode, keeps its bundled value without
 * affecting the other sections.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

object CompanyCardSettingsOverlayCodec {
    fun decode(json: Json, raw: String): CompanyCardSettingsOverlay? {
        // Unparseable text or a top-level value that is not an object, such as "[1]", yields null,
        // which merge treats as no overlay; keys missing from the object become null fields.
        val obj = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        return CompanyCardSettingsOverlay(
            actions = obj["actions"],
            fields = obj["fields"],
            types = obj["types"],
            target = obj["target"],
            labels = obj["labels"],
            sections = obj["sections"],
            search = obj["search"],
            dbLock = obj["dbLock"],
            address = obj["address"],
            changeRequest = obj["changeRequest"],
            map = obj["map"],
            ui = obj["ui"],
            workplace = obj["workplace"],
        )
    }

    fun merge(bundled: CompanyCardSettings, overlay: CompanyCardSettingsOverlay?): CompanyCardSettings {
        if (overlay == null) return bundled
        // Only the thirteen listed sections are replaced; copy keeps any other property of the
        // bundled settings.
        return bundled.copy(
            actions = decodeMerged(bundled.actions, overlay.actions, CompanyCardActions.serializer()),
            fields = decodeMerged(bundled.fields, overlay.fields, CompanyCardFields.serializer()),
            types = decodeMerged(bundled.types, overlay.types, CompanyCardTypes.serializer()),
            target = decodeMerged(bundled.target, overlay.target, CompanyCardTarget.serializer()),
            labels = decodeMerged(bundled.labels, overlay.labels, CompanyCardLabels.serializer()),
            sections = decodeMerged(bundled.sections, overlay.sections, CompanyCardSections.serializer()),
            search = decodeMerged(bundled.search, overlay.search, CompanyCardSearch.serializer()),
            dbLock = decodeMerged(bundled.dbLock, overlay.dbLock, CompanyCardDbLock.serializer()),
            address = decodeMerged(bundled.address, overlay.address, CompanyCardAddress.serializer()),
            changeRequest = decodeMerged(bundled.changeRequest, overlay.changeRequest, CompanyCardChangeRequest.serializer()),
            map = decodeMerged(bundled.map, overlay.map, CompanyCardMap.serializer()),
            ui = decodeMerged(bundled.ui, overlay.ui, CompanyCardUI.serializer()),
            workplace = decodeMerged(bundled.workplace, overlay.workplace, CompanyCardWorkplace.serializer()),
        )
    }

    // Deep-merges the overlay JSON into the bundled section; keeps the bundled value if merging or decoding fails.
    private inline fun <T> decodeMerged(base: T, patch: JsonElement?, serializer: KSerializer<T>): T {
        if (patch == null) return base
        val merge = SettingsDeepMerge
        return runCatching {
            // The bundled section is encoded first, so the patch only needs the keys it changes.
            val element = merge.mergeValues(merge.json.encodeToJsonElement(serializer, base), patch)
            // The same Json instance is used for encoding and decoding, and a patch with a wrongly
            // typed value throws here, which runCatching turns back into base.
            merge.json.decodeFromJsonElement(serializer, element)
        }.getOrDefault(base)
    }
}
