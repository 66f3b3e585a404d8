/*
 * Holds serializable flags and type lists that describe which company card operations are disabled
 * or restricted.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * None of the properties has a default, so decoding fails unless every field is present in the
 * input.
 */
@Serializable
data class CompanyCardActions(
    val addDisabled: Boolean,
    val deleteDisabled: Boolean,
    val editDisabled: Boolean,
    val typeChangeDisabled: Boolean,
    val changeTypeWithinSameGroup: Boolean,
    val creatableTypes: String,
    val forceToChangeTypes: List<String>,
    val readOnlyForRNC: Boolean,
    val disablePharmacyCompanyCRUD: Boolean
)
