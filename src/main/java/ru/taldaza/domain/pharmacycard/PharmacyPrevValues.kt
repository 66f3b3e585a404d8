package ru.taldaza.domain.pharmacycard

/**
 * Предыдущие значения остатка, продаж и наличия.
 */
data class PharmacyPrevValues(
    val stockValuePrev: Int?,
    val salesValuePrev: Int?,
    val prevIsInStock: Boolean?,
)
