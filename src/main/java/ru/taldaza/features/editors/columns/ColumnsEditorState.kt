/*
 * Turns a list of column specs into the editor's starting state of two ordered lists, shown and
 * hidden, each built by sorting specs by their position and then filtering on isShown. Every spec
 * becomes a ColumnEdit whose position is renumbered consecutively, so gaps or duplicates in the
 * incoming positions do not carry over. For example, two shown specs and one hidden spec get
 * positions 1, 2 and 3.
 */
package ru.taldaza.features.editors.columns

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

import ru.taldaza.domain.entity.ColumnEdit
import ru.taldaza.domain.entity.ColumnSpec

data class ColumnsEditorState(
    val visibleColumns: ImmutableList<ColumnEdit>,
    val hiddenColumns: ImmutableList<ColumnEdit>,
) {
    companion object {
        fun fromColumnSpecs(specs: List<ColumnSpec>): ColumnsEditorState {
            val shownNamesInOrder = specs
                .sortedBy { it.position }
                .filter { it.isShown }

            val hiddenNamesInOrder = specs
                .sortedBy { it.position }
                .filter { !it.isShown }

            val shownColumns = shownNamesInOrder
                .mapIndexed { index, spec -> makeEdit(spec, index + 1, isShown = true) }
            // Hidden columns are numbered after the shown ones
            val hiddenColumns = hiddenNamesInOrder
                .mapIndexed { index, spec ->
                    makeEdit(
                        spec,
                        shownColumns.size + index + 1,
                        isShown = false
                    )
                }

            return ColumnsEditorState(shownColumns.toImmutableList(), hiddenColumns.toImmutableList())
        }

        /**
         * columnName falls back to the alias when displayKey is null, and alignment is always 0.
         * fieldFormat is the display type token followed by ";non-sortable" only for unsortable
         * specs, then always ";searchable" or ";non-searchable". So a sortable, unsearchable spec
         * gives token + ";non-searchable".
         */
        private fun makeEdit(spec: ColumnSpec, position: Int, isShown: Boolean) =
            ColumnEdit(
                dbFieldName = spec.alias,
                columnName = spec.displayKey ?: spec.alias,
                fieldType = spec.filterType.ordinal0,
                fieldFormat = spec.displayType.token +
                    (if (spec.isSortable) "" else ";non-sortable") +
                    (if (spec.isSearchable) ";searchable" else ";non-searchable"),
                position = position,
                width = spec.width,
                isShown = isShown,
                alignment = 0,
            )
    }
}
