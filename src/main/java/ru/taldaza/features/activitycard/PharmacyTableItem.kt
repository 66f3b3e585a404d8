package ru.taldaza.features.activitycard

import ru.taldaza.domain.pharmacycard.PharmacyDraftRow

/** Ряд таблицы: либо заголовок бренда, либо SKU-ряд. */
sealed interface PharmacyTableItem {
    /**
     * The header carries brandID as well as the name, so two brands with the same name stay
     * distinct items.
     */
    data class BrandHeader(val brandID: Long, val brandName: String) : PharmacyTableItem
    data class SkuRow(val row: PharmacyDraftRow) : PharmacyTableItem
}
