package ru.taldaza.domain.pharmacycard

/** Целочисленное поле ввода SKU. */
enum class PharmacyIntField {
    /**
     * Declaration order fixes each ordinal; reordering changes ordinal and values().
     */
    SHOW_CASE,
    STOCK,
    ORDER,
}
