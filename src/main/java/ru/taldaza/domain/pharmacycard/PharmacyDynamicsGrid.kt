package ru.taldaza.domain.pharmacycard

/** Готовая матрица динамики: столбцы-даты ↔ строки «бренд / SKU». */
data class PharmacyDynamicsGrid(
    val columns: List<PharmacyDynamicsColumn>,
    val rows: List<PharmacyDynamicsRow>,
    /** Количество столбцов. */
    val count: Int,
)
