/*
 * Plain value pairing a brand's ID and name with a SKU's ID and name.
 */
package ru.taldaza.domain.pharmacycard

data class PharmacyDynamicsCatalogRow(
    val brandID: Long,
    val brandName: String,
    val skuID: Long,
    val skuName: String
)
