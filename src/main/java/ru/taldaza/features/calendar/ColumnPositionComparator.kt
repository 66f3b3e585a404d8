package ru.taldaza.features.calendar

import ru.taldaza.domain.entity.ColumnSpec

/**
 * Comparator that orders [ColumnSpec]s by their position.
 */
internal class ColumnPositionComparator : Comparator<ColumnSpec> {
    /**
     * Ascending order, so the smallest position sorts first.
     */
    override fun compare(a: ColumnSpec, b: ColumnSpec): Int =
        compareValues(a = a.position, b = b.position)
}
