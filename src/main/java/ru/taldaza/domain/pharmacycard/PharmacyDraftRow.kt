/*
 * Holds one SKU row with its brand, current and previous measurements and an isDirty flag; fields
 * after skuName default to false or null, so only the four identity fields are required.
 */
package ru.taldaza.domain.pharmacycard

import java.math.BigDecimal

data class PharmacyDraftRow(
    val skuID: Long,
    val brandID: Long,
    val brandName: String,
    val skuName: String,

    val isInStock: Boolean = false,
    val showCaseValue: Int? = null,
    val stockValue: Int? = null,
    val salesValue: Int? = null,
    val priceValue: BigDecimal? = null,
    val isPriceOk: Boolean = false,
    val isAction: Boolean = false,

    val stockValuePrev: Int? = null,
    val salesValuePrev: Int? = null,
    val prevIsInStock: Boolean? = null,

    val isDirty: Boolean = false
)
