/*
 * Turns one row's values into at most three display slots for the visible columns. Up to three
 * columns map one-to-one. With more, the first two become title and subtitle and the rest collapse
 * into one text joined by " · ". mapToCells follows the same shape but keeps Progress cells in the
 * direct slots.
 */
package ru.taldaza.domain.usecase

import ru.taldaza.domain.entity.CellValue
import ru.taldaza.domain.entity.ColumnSpec

object MasterRowMappingHelper {

    fun mapToLines(
        visibleColumns: List<ColumnSpec>,
        values: Map<String, String>,
    ): List<String> = when (visibleColumns.size) {
        0 -> emptyList()
        1, 2, 3 -> visibleColumns.take(visibleColumns.size).map { values[it.alias] ?: "" }
        else -> {
            val title = values[visibleColumns[0].alias] ?: ""
            val subtitle = values[visibleColumns[1].alias] ?: ""
            // Missing or empty values are skipped, so columns a–d with only a=X and d=Y give X,
            // empty string, Y.
            val extras = visibleColumns.drop(2)
                .mapNotNull { values[it.alias]?.takeIf { value -> value.isNotEmpty() } }
                .joinToString(" · ")
            listOf(title, subtitle, extras)
        }
    }

    fun mapToCells(
        visibleColumns: List<ColumnSpec>,
        cells: Map<String, CellValue>,
        values: Map<String, String>,
    ): List<CellValue> {
        fun cell(index: Int): CellValue {
            val alias = visibleColumns[index].alias
            val rich = cells[alias]
            // Any other rich cell is replaced by the plain value, empty when absent.
            return if (rich is CellValue.Progress) rich else CellValue.Text(values[alias] ?: "")
        }
        return when (visibleColumns.size) {
            0 -> emptyList()
            1 -> listOf(cell(0))
            2 -> listOf(cell(0), cell(1))
            3 -> listOf(cell(0), cell(1), cell(2))
            else -> {
                val title = cell(0)
                val subtitle = cell(1)
                // Extras read plain values only, so a Progress cell here shows as text.
                val extras = visibleColumns.drop(2)
                    .mapNotNull { values[it.alias]?.takeIf { value -> value.isNotEmpty() } }
                    .joinToString(" · ")
                listOf(title, subtitle, CellValue.Text(extras))
            }
        }
    }
}
