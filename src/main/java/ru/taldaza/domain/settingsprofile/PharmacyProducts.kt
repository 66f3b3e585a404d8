/*
 * Carries a SKU list, a brand filter type string and a boolean flag, serializable with
 * kotlinx.serialization.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class PharmacyProducts (
    val skuList: List<String>,
    val discussedBrandsFilterType: String,
    val salesAndDisplayShown: Boolean,
)
