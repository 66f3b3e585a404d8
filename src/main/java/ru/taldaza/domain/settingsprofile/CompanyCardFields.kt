/*
 * Bundles four typed field descriptors into one kotlinx-serializable value; each is non-null and
 * required when decoding.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class CompanyCardFields(
    val subType: CompanyFieldRequired,
    val taxpayerNumber: CompanyTaxpayerField,
    val address: CompanyAddressRequired,
    val phone: CompanyFieldRequired,
)
