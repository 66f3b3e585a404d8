/*
 * Renders one lazy-list item by index. It picks the row and passes it, with its selection state
 * and drag callbacks, to PlanningPanelRowView.
 */
package ru.taldaza.features.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset

import kotlinx.collections.immutable.ImmutableList
import ru.taldaza.domain.entity.ColumnSpec

class PlanningRowItemContent(
    private val items: List<PlanningPanelRow>,
    private val clientColumns: ImmutableList<ColumnSpec>,
    private val columns: ImmutableList<ColumnSpec>,
    private val onRowTap: (PlanningPanelRow) -> Unit,
    private val isSelecting: Boolean,
    private val selectedRowIds: List<Any>,
    private val dragState: PlanningDragState,
    private val onDragBegin: (PlanningPanelRow, Offset) -> Unit,
    private val onDrop: (List<PlanningDragPayload>, Offset) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val row = items[index]
        // Child rows use the client column set; every other row uses the general columns.
        val columnsForRow = if (row.isChild) clientColumns else columns
        // The tap lambda is remembered per callback and row, so it is rebuilt only when either
        // changes.
        val onClick = remember(onRowTap, row) { { onRowTap(row) } }
        PlanningPanelRowView(
            row = row,
            columns = columnsForRow,
            index = index,
            onTap = onClick,
            isSelecting = isSelecting,
            isSelected = row.id in selectedRowIds,
            dragState = dragState,
            onDragBegin = onDragBegin,
            onDrop = onDrop
        )
    }
}
