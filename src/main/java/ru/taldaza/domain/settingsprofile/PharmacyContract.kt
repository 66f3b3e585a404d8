/*
 * Holds a pharmacy contract's settings as an immutable, JSON-serializable value with nested
 * config, condition mappings, raw JSON blocks and check flags.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * No property has a default, so decoding fails unless every key is present; JsonElement fields
 * keep any JSON shape unparsed.
 */
@Serializable
data class PharmacyContract(
	val config: PharmacyContractConfig,
	val conditionsMapping: List<PharmacyConditionMapping>,
	val conditionColumns: JsonElement,
	val notSelectedValue: String,
	val reasonsConfig: JsonElement,
	val reasonRequired: Boolean,
	val errorListIgnorePhoto: List<String>,
	val onlyRequiredFilter: Boolean,
	val posmCheckRequired: Boolean,
	val isposCheckRequired: Boolean,
	val isposProgressShown: Boolean,
	val isposProgressValueForCheck: String
)
