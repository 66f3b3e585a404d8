/*
 * Serializable settings record pairing a required flag with a requiredSubTypes string.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class CompanyTaxpayerField(
    val required: Boolean,
    val requiredSubTypes: String
)
