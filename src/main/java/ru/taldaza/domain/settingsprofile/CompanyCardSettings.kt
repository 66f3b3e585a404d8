/*
 * Bundles thirteen company-card settings groups into one immutable value that
 * kotlinx.serialization encodes and decodes as a whole.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails unless every group is present, and each nested type
 * must itself be serializable.
 */
@Serializable
data class CompanyCardSettings(
    val actions: CompanyCardActions,
    val fields: CompanyCardFields,
    val types: CompanyCardTypes,
    val target: CompanyCardTarget,
    val labels: CompanyCardLabels,
    val sections: CompanyCardSections,
    val search: CompanyCardSearch,
    val dbLock: CompanyCardDbLock,
    val address: CompanyCardAddress,
    val changeRequest: CompanyCardChangeRequest,
    val map: CompanyCardMap,
    val ui: CompanyCardUI,
    val workplace: CompanyCardWorkplace,
)
