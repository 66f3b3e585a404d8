package ru.taldaza.domain.pharmacycard

/** Строка 1-го уровня матрицы: бренд (с пустыми ячейками) или SKU (со статусами по датам). */
data class PharmacyDynamicsRow(
    val kind: Kind,
    val brandID: Long,
    val skuID: Long?,
    val name: String,
    /** Для SKU-строки — индекс соответствует PharmacyDynamicsGrid.columns. Для бренда — пусто. */
    val cells: List<PharmacyDynamicsCellState>,
) {
    /**
     * BRAND rows have null skuID and no cells; SKU rows carry both IDs.
     */
    enum class Kind { BRAND, SKU }
}
