/*
 * Pairs the Int read from IsRequired with the PharmacyContractColumn list read from key items.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PharmacyContractConfig(
    @SerialName("IsRequired") val isRequired: Int,
    val items: List<PharmacyContractColumn>,
)
