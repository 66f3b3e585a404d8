package ru.taldaza.features.activitycard

import ru.taldaza.domain.pharmacycard.PharmacyDraftRow

/** Группа SKU одного бренда. */
data class PharmacyBrandGroup(
    val brandID: Long,
    val brandName: String,
    val rows: List<PharmacyDraftRow>,
)
