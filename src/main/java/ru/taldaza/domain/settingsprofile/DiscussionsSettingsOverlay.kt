package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

/** Discussions module overlay */
data class DiscussionsSettingsOverlay(
    val brandPrechecked: Boolean? = null,
    val unableToUncheck: Boolean? = null,
    val brandsFilterTypeLpu: Int? = null,
    val brandsFilterTypeOthers: Int? = null,
    val changeWarningEnabled: Boolean? = null,
    val alternativeView: Boolean? = null,
    val config: JsonElement? = null,
    val showAllBrands: Boolean? = null,
    val combinedEnabled: Boolean? = null,
    val stockOfGoodsRequired: Boolean? = null,
    val showOldControllerForGroup: Boolean? = null,
    val stringReplacements: JsonElement? = null,
    val timingChangesEnabled: Boolean? = null,
    val periods: JsonElement? = null,
    val brandItemList: List<String>? = null,
    val brandItemLabels: String? = null,
    val brandItemSettings: JsonElement? = null,
    val brandDisplay: JsonElement? = null,
    val brandPercentages: JsonElement? = null,
    val required: JsonElement? = null,
    val copy: JsonElement? = null,
    val validation: JsonElement? = null,
    val ui: JsonElement? = null,
    val medicalQuiz: JsonElement? = null,
)
