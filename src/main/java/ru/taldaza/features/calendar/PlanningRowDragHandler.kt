/*
 * Detects long-press drags on one planning row and reports them in root coordinates. The drag
 * starts at the row's root offset plus the touch point in the row. Each drag step adds its delta
 * to that point and passes it to the shared drag state. On release, any result from finish goes to
 * the drop callback.
 */
package ru.taldaza.features.calendar

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class PlanningRowDragHandler(
    private val dragState: PlanningDragState?,
    private val row: PlanningPanelRow,
    private val rowRoot: PlanningRowRootOffset,
    private val onDragBegin: (PlanningPanelRow, Offset) -> Unit,
    private val onDrop: (List<PlanningDragPayload>, Offset) -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Rows without a drag state, or not available for activity, get no gesture detection.
        if (dragState == null || !row.isAvailableForActivity) return

        // Current pointer position in root coordinates
        var origin = Offset.Zero
        detectDragGesturesAfterLongPress(
            onDragStart = { offsetInRow ->
                origin = rowRoot.offset + offsetInRow
                onDragBegin(row, origin)
            },
            onDragEnd = {
                dragState.finish()?.let { (payloads, rootOffset) ->
                    onDrop(payloads, rootOffset)
                }
            },
            onDragCancel = { dragState.cancel() },
            onDrag = { change, dragAmount ->
                change.consume()
                origin += dragAmount
                dragState.move(origin)
            }
        )
    }
}
