/*
 * Reads a JSON overlay into a partial settings record and lays it over a bundled
 * DiscussionsSettings. decode is called first and yields a DiscussionsSettingsOverlay in which a
 * null field means "leave the bundled value". merge then builds a copy of the bundled settings. In
 * that copy, plain fields are replaced whole and structured sections are merged through
 * SettingsDeepMerge. merge accepts decode's null result directly. The caller's Json instance is
 * used only for parsing in decode, while merge encodes and decodes sections with
 * SettingsDeepMerge.json.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Has no state of its own, so decode and merge can be called from anywhere in any number.
 */
object DiscussionsSettingsOverlayCodec {
    /**
     * Декодирует опциональный overlay: каждое известное поле парсится независимо,
     * сбой одного не обнуляет остальные. Вложенные секции сохраняются как сырой JSON.
     * @return null, если входной JSON вообще не разбирается в объект.
     */
    fun decode(json: Json, raw: String): DiscussionsSettingsOverlay? {
        // A syntax error and a root that is not an object (an array, a primitive or JSON null)
        // both end here with null. For example, "[1]" gives null, while "{}" gives an overlay
        // whose fields are all null.
        val jsonObject = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        // A typed field ends up null when its key is absent, when its value is JSON null, or when
        // the value has the wrong shape. For example, "brandItemList": "a" is a string rather than
        // an array, so the field stays null and merge keeps the bundled list. JsonElement-typed
        // keys differ: an explicit null there becomes JsonNull, which is a non-null value. Raw
        // sections such as periods are kept unchecked, so they are only validated in merge.
        return DiscussionsSettingsOverlay(
            brandPrechecked = jsonObject["brandPrechecked"]?.let { element ->
                runCatching { json.decodeFromJsonElement<Boolean>(element) }.getOrNull()
            },
            unableToUncheck = jsonObject["unableToUncheck"]?.let { element ->
                runCatching { json.decodeFromJsonElement<Boolean>(element) }.getOrNull()
            },
            brandsFilterTypeLpu = jsonObject["brandsFilterTypeLpu"]?.let { element ->
                runCatching { json.decodeFromJsonElement<Int>(element) }.getOrNull()
            },
            brandsFilterTypeOthers = jsonObject["brandsFilterTypeOthers"]?.let { element ->
                runCatching { json.decodeFromJsonElement<Int>(element) }.getOrNull()
            },
            changeWarningEnabled = jsonObject["changeWarningEnabled"]?.let { element ->
                runCatching { json.decodeFromJsonElement<Boolean>(element) }.getOrNull()
            },
            alternativeView = jsonObject["alternativeView"]?.let { element ->
                runCatching { json.decodeFromJsonElement<Boolean>(element) }.getOrNull()
            },
            config = jsonObject["config"]?.let { element ->
                runCatching { json.decodeFromJsonElement<JsonElement>(element) }.getOrNull()
            },
            showAllBrands = jsonObject["showAllBrands"]?.let { element ->
                runCatching { json.decodeFromJsonElement<Boolean>(element) }.getOrNull()
            },
            combinedEnabled = jsonObject["combinedEnabled"]?.let { element ->
                runCatching { json.decodeFromJsonElement<Boolean>(element) }.getOrNull()
            },
            stockOfGoodsRequired = jsonObject["stockOfGoodsRequired"]?.let { element ->
                runCatching { json.decodeFromJsonElement<Boolean>(element) }.getOrNull()
            },
            showOldControllerForGroup = jsonObject["showOldControllerForGroup"]?.let { element ->
                runCatching { json.decodeFromJsonElement<Boolean>(element) }.getOrNull()
            },
            stringReplacements = jsonObject["stringReplacements"]?.let { element ->
                runCatching { json.decodeFromJsonElement<JsonElement>(element) }.getOrNull()
            },
            timingChangesEnabled = jsonObject["timingChangesEnabled"]?.let { element ->
                runCatching { json.decodeFromJsonElement<Boolean>(element) }.getOrNull()
            },
            periods = jsonObject["periods"],
            brandItemList = jsonObject["brandItemList"]?.let { element ->
                runCatching { json.decodeFromJsonElement<List<String>>(element) }.getOrNull()
            },
            brandItemLabels = jsonObject["brandItemLabels"]?.let { element ->
                runCatching { json.decodeFromJsonElement<String>(element) }.getOrNull()
            },
            brandItemSettings = jsonObject["brandItemSettings"]?.let { element ->
                runCatching { json.decodeFromJsonElement<JsonElement>(element) }.getOrNull()
            },
            brandDisplay = jsonObject["brandDisplay"],
            brandPercentages = jsonObject["brandPercentages"],
            required = jsonObject["required"],
            copy = jsonObject["copy"],
            validation = jsonObject["validation"],
            ui = jsonObject["ui"],
            medicalQuiz = jsonObject["medicalQuiz"],
        )
    }

    /** Применяет только переданные overlay-поля; отсутствующие сохраняют значение из [bundled]. */
    fun merge(bundled: DiscussionsSettings, overlay: DiscussionsSettingsOverlay?): DiscussionsSettings {
        // A null overlay (unparseable input) returns the same bundled instance untouched.
        if (overlay == null) return bundled
        // For plain fields, the elvis operator means any non-null overlay value wins, including
        // false or 0. For example, overlay.brandPrechecked = false gives false even if bundled is
        // true. Only a null value falls back. So an overlay can replace a value but never clear it
        // back to null, except the JsonElement fields, which can receive JsonNull.
        return bundled.copy(
            brandPrechecked = overlay.brandPrechecked ?: bundled.brandPrechecked,
            unableToUncheck = overlay.unableToUncheck ?: bundled.unableToUncheck,
            brandsFilterTypeLpu = overlay.brandsFilterTypeLpu ?: bundled.brandsFilterTypeLpu,
            brandsFilterTypeOthers = overlay.brandsFilterTypeOthers ?: bundled.brandsFilterTypeOthers,
            changeWarningEnabled = overlay.changeWarningEnabled ?: bundled.changeWarningEnabled,
            alternativeView = overlay.alternativeView ?: bundled.alternativeView,
            config = overlay.config ?: bundled.config,
            showAllBrands = overlay.showAllBrands ?: bundled.showAllBrands,
            combinedEnabled = overlay.combinedEnabled ?: bundled.combinedEnabled,
            stockOfGoodsRequired = overlay.stockOfGoodsRequired ?: bundled.stockOfGoodsRequired,
            showOldControllerForGroup = overlay.showOldControllerForGroup ?: bundled.showOldControllerForGroup,
            stringReplacements = overlay.stringReplacements ?: bundled.stringReplacements,
            timingChangesEnabled = overlay.timingChangesEnabled ?: bundled.timingChangesEnabled,
            periods = overlay.periods?.let { overlayPeriods ->
                val serializer = DiscussionPeriods.serializer()
                // Each section uses the same round trip: encode the bundled value to JSON, merge
                // the overlay into it, and decode the result with the section's serializer. An
                // exception at any step discards the whole section's overlay, so a section is
                // never partly applied. The trailing elvis only matters when the overlay has no
                // value for that section.
                runCatching {
                    // Encoding uses SettingsDeepMerge.json, so the JSON shape the overlay is
                    // merged into follows that instance's configuration, not the Json passed to
                    // decode.
                    val mergedElement = SettingsDeepMerge.mergeValues(
                        SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.periods), overlayPeriods)
                    // Decoding back is the schema check for the merged section. A value of the
                    // wrong type anywhere in the overlay section throws here and leaves
                    // bundled.periods in place.
                    SettingsDeepMerge.json.decodeFromJsonElement(serializer, mergedElement)
                }.getOrElse { bundled.periods }
            } ?: bundled.periods,
            brandItemList = overlay.brandItemList ?: bundled.brandItemList,
            brandItemLabels = overlay.brandItemLabels ?: bundled.brandItemLabels,
            brandItemSettings = overlay.brandItemSettings ?: bundled.brandItemSettings,
            brandDisplay = overlay.brandDisplay?.let { overlayValue ->
                val serializer = DiscussionBrandDisplay.serializer()
                // Sections are merged independently of one another. A failure in brandDisplay
                // falls back to bundled.brandDisplay alone and does not undo periods or any other
                // section.
                runCatching {
                    val mergedElement = SettingsDeepMerge.mergeValues(
                        SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.brandDisplay), overlayValue)
                    // The merged element must decode as DiscussionBrandDisplay, or the catch
                    // returns the bundled value.
                    SettingsDeepMerge.json.decodeFromJsonElement(serializer, mergedElement)
                }.getOrElse { bundled.brandDisplay }
            } ?: bundled.brandDisplay,
            brandPercentages = overlay.brandPercentages?.let { overlayValue ->
                val serializer = DiscussionBrandPercentages.serializer()
                // The serializer is taken per section, so bundled.brandPercentages and the merged
                // result are both read and written as DiscussionBrandPercentages.
                runCatching {
                    val mergedElement = SettingsDeepMerge.mergeValues(
                        SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.brandPercentages), overlayValue)
                    SettingsDeepMerge.json.decodeFromJsonElement(serializer, mergedElement)
                }.getOrElse { bundled.brandPercentages }
            } ?: bundled.brandPercentages,
            required = overlay.required?.let { overlayValue ->
                val serializer = DiscussionRequired.serializer()
                // required here is a settings section named by that key and is merged like the
                // others.
                runCatching {
                    val mergedElement = SettingsDeepMerge.mergeValues(
                        SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.required), overlayValue)
                    SettingsDeepMerge.json.decodeFromJsonElement(serializer, mergedElement)
                }.getOrElse { bundled.required }
            } ?: bundled.required,
            copy = overlay.copy?.let { overlayValue ->
                val serializer = DiscussionCopy.serializer()
                // copy names the settings section read from the "copy" key. It is distinct from
                // the data-class copy() that builds the result.
                runCatching {
                    val mergedElement = SettingsDeepMerge.mergeValues(
                        SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.copy), overlayValue)
                    SettingsDeepMerge.json.decodeFromJsonElement(serializer, mergedElement)
                }.getOrElse { bundled.copy }
            } ?: bundled.copy,
            validation = overlay.validation?.let { overlayValue ->
                val serializer = DiscussionValidation.serializer()
                // The validation section is also run through the same round trip. Rules supplied
                // in the overlay only take effect if the merged element still decodes as
                // DiscussionValidation.
                runCatching {
                    val mergedElement = SettingsDeepMerge.mergeValues(
                        SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.validation), overlayValue)
                    SettingsDeepMerge.json.decodeFromJsonElement(serializer, mergedElement)
                }.getOrElse { bundled.validation }
            } ?: bundled.validation,
            ui = overlay.ui?.let { overlayValue ->
                val serializer = DiscussionUI.serializer()
                // If the ui overlay cannot be merged or decoded, the whole bundled ui section is
                // kept.
                runCatching {
                    val mergedElement = SettingsDeepMerge.mergeValues(
                        SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.ui), overlayValue)
                    SettingsDeepMerge.json.decodeFromJsonElement(serializer, mergedElement)
                }.getOrElse { bundled.ui }
            } ?: bundled.ui,
            medicalQuiz = overlay.medicalQuiz?.let { overlayValue ->
                val serializer = DiscussionMedicalQuiz.serializer()
                // medicalQuiz is the last section. Like the others, a failure here affects only
                // this field of the returned copy.
                runCatching {
                    val mergedElement = SettingsDeepMerge.mergeValues(
                        SettingsDeepMerge.json.encodeToJsonElement(serializer, bundled.medicalQuiz), overlayValue)
                    SettingsDeepMerge.json.decodeFromJsonElement(serializer, mergedElement)
                }.getOrElse { bundled.medicalQuiz }
            } ?: bundled.medicalQuiz,
        )
    }
}
