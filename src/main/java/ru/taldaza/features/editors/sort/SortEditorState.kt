package ru.taldaza.features.editors.sort

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.sort.SortKey

/**
 * Snapshot of the editor's full state.
 */
data class SortEditorState(
    /** Full working list: every visible+sortable column, ordered by column
     *  position — sort priority lives in [SortEditorRow.priority], not list
     *  index. */
    val rows: ImmutableList<SortEditorRow>,
) {

    companion object {
        /** Build the initial state from the visible columns + existing sort
         *  keys. Each row's display label is [ColumnSpec.displayKey], falling
         *  back to the column alias. */
        fun build(
            sortableVisibleColumns: List<ColumnSpec>,
            existingSortKeys: List<SortKey>,
        ): SortEditorState {
            // If two keys share an alias, the last one wins. Keys for columns not in the list are
            // dropped.
            val keysByField = existingSortKeys.associateBy { it.alias }
            // The sort is stable, so columns with equal positions keep their input order.
            val rows = sortableVisibleColumns
                .sortedBy { it.position }
                .map { col ->
                    val key = keysByField[col.alias]
                    when {
                        // A key with direction 0 is treated like no key at all. The key's position
                        // becomes the priority as is, with no renumbering.
                        key != null && key.direction != 0 -> SortEditorRow(
                            dbFieldName = col.alias,
                            columnName = col.displayKey ?: col.alias,
                            direction = key.direction,
                            priority = key.position,
                        )
                        else -> SortEditorRow(
                            dbFieldName = col.alias,
                            columnName = col.displayKey ?: col.alias,
                            direction = 0,
                            priority = null,
                        )
                    }
                }
            return SortEditorState(rows = rows.toImmutableList())
        }
    }
}
