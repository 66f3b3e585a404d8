/*
 * Turns raw dynamics data into a display grid. Checkpoints become columns, newest first, and each
 * catalog entry becomes an SKU row. A brand header row is inserted the first time a brand ID
 * appears. Each SKU row gets one decoded state per column, found by its checkpoint and SKU pair.
 */
package ru.taldaza.domain.pharmacycard

/**
 * Сборка матрицы динамики из сырых данных ([PharmacyDynamicsData]).
 * Чистые правила: порядок столбцов, расшифровка состояния, форматы даты/автора.
 */
object PharmacyDynamicsMatrix {

    fun build(data: PharmacyDynamicsData): PharmacyDynamicsGrid {
        val columns = sortedCheckpoints(data.checkpoints).map { cp ->
            PharmacyDynamicsColumn(cp.id, displayDate(cp.date), normalizedAuthor(cp.author))
        }

        // If two cells share a checkpoint and SKU pair, associateBy keeps the last one.
        val cellMap = data.cells.associateBy { CellKey(it.checkpointID, it.skuID) }

        val rows = mutableListOf<PharmacyDynamicsRow>()
        val seenBrands = LinkedHashSet<Long>()

        for (sku in data.catalog) {
            // Only the first SKU of a brand adds a header, so a brand's SKUs sit together only if
            // the catalog lists them together.
            if (seenBrands.add(sku.brandID)) {
                rows.add(
                    PharmacyDynamicsRow(
                        kind = PharmacyDynamicsRow.Kind.BRAND,
                        brandID = sku.brandID,
                        skuID = null,
                        name = sku.brandName,
                        cells = emptyList(),
                    ),
                )
            }
            // Mapping over columns keeps cell index i aligned with column i; a missing cell
            // becomes NOT_CHECKED.
            val cells = columns.map { col ->
                cellState(cellMap[CellKey(col.checkpointID, sku.skuID)])
            }
            rows.add(
                PharmacyDynamicsRow(
                    kind = PharmacyDynamicsRow.Kind.SKU,
                    brandID = sku.brandID,
                    skuID = sku.skuID,
                    name = sku.skuName,
                    cells = cells,
                ),
            )
        }

        return PharmacyDynamicsGrid(columns = columns, rows = rows, count = columns.size)
    }

    /** yyyyMMdd → dd.MM.yyyy; при неудаче возвращает сырое значение. */
    fun displayDate(raw: String): String {
        // Only the first 8 characters are used, so trailing time parts are dropped; shorter or
        // non-digit input comes back unchanged.
        if (raw.length < 8) return raw
        val token = raw.substring(0, 8)
        if (token.any { it !in '0'..'9' }) return raw
        return "${token.substring(6, 8)}.${token.substring(4, 6)}.${token.substring(0, 4)}"
    }

    // MARK: - Внутреннее

    private fun sortedCheckpoints(
        checkpoints: List<PharmacyDynamicsCheckpoint>,
    ): List<PharmacyDynamicsCheckpoint> {
        // Checkpoints with equal lastModifiedDateTime are ordered by higher id first.
        return checkpoints.sortedWith(
            compareByDescending<PharmacyDynamicsCheckpoint> { it.lastModifiedDateTime }
                .thenByDescending { it.id },
        )
    }

    private fun cellState(cell: PharmacyDynamicsCellData?): PharmacyDynamicsCellState = when {
        cell == null -> PharmacyDynamicsCellState.NOT_CHECKED
        // A missing count is treated as 0: stock null with showcase 3 gives IN_STOCK, and both
        // null give NOT_ON_DISPLAY.
        cell.isInStock -> PharmacyDynamicsCellState.IN_STOCK
        (cell.stockValue ?: 0) > 0 || (cell.showCaseValue ?: 0) > 0 ->
            PharmacyDynamicsCellState.IN_STOCK
        else -> PharmacyDynamicsCellState.NOT_ON_DISPLAY
    }

    /**
     * Authors under two characters, including empty, become null.
     */
    private fun normalizedAuthor(author: String?): String? =
        if (author != null && author.length >= 2) author else null

    private data class CellKey(val checkpointID: Long, val skuID: Long)
}
