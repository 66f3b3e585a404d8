/*
 * Links one SKU to one checkpoint ID, with a stock flag and nullable stock and showcase counts.
 */
package ru.taldaza.domain.pharmacycard

data class PharmacyDynamicsCellData(
    val checkpointID: Long,
    val skuID: Long,
    val isInStock: Boolean,
    val stockValue: Int?,
    val showCaseValue: Int?
)
