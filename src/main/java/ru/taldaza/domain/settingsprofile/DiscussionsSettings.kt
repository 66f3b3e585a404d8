/*
 * Holds a settings profile's discussion options as one serializable value, mixing flags, integer
 * filter types, raw JSON blocks and nested setting objects.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * No property has a default, so decoding fails when any key is absent; config, stringReplacements
 * and brandItemSettings stay generic JSON trees, which only the Json format can read or write.
 */
@Serializable
data class DiscussionsSettings(
    val brandPrechecked: Boolean,
    val unableToUncheck: Boolean,
    val brandsFilterTypeLpu: Int,
    val brandsFilterTypeOthers: Int,
    val changeWarningEnabled: Boolean,
    val alternativeView: Boolean,
    val config: JsonElement,
    val showAllBrands: Boolean,
    val combinedEnabled: Boolean,
    val stockOfGoodsRequired: Boolean,
    val showOldControllerForGroup: Boolean,
    val stringReplacements: JsonElement,
    val timingChangesEnabled: Boolean,
    val periods: DiscussionPeriods,
    val brandItemList: List<String>,
    val brandItemLabels: String,
    val brandItemSettings: JsonElement,
    val brandDisplay: DiscussionBrandDisplay,
    val brandPercentages: DiscussionBrandPercentages,
    val required: DiscussionRequired,
    val copy: DiscussionCopy,
    val validation: DiscussionValidation,
    val ui: DiscussionUI,
    val medicalQuiz: DiscussionMedicalQuiz
)
