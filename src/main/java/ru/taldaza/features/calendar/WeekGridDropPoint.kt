package ru.taldaza.features.calendar

/**
 * Map a pointer position within a grid cell to a grid-content point by adding
 * the cell's grid origin.
 */
internal object WeekGridDropPoint {
    /**
     * For example, a cell at (120, 300) with the pointer at (15, 40) gives (135, 340).
     */
    fun gridDropPoint(
        cellGridLeftPx: Double,
        cellGridTopPx: Double,
        pointerInCellXPx: Double,
        pointerInCellYPx: Double,
    ): Pair<Double, Double> =
        Pair(cellGridLeftPx + pointerInCellXPx, cellGridTopPx + pointerInCellYPx)
}
