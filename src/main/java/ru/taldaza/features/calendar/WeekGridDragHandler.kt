package ru.taldaza.features.calendar

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import ru.taldaza.domain.entity.Activity

/**
 * Long-press drag-and-drop pointer handler for the hour grid. A long press is hit-tested
 * against the current [cellHitRects]; if it lands on a draggable activity, the drag location,
 * the activity's duration and the dragged activity are published to the given states, the
 * location follows the drag, and on release the drop is passed to [handleDrop].
 *
 * All [State] parameters are read when the gesture callbacks run, not when the handler is
 * created.
 */
internal class WeekGridDragHandler(
    private val scrollState: ScrollState,
    private val cellHitRects: State<List<CellHitRect>>,
    private val isDraggable: State<(Activity) -> Boolean>,
    private val dragLocationState: MutableState<Offset?>,
    private val dragDurationMinState: MutableIntState,
    private val draggedActivityState: MutableState<Activity?>,
    private val totalWidthPx: State<Int>,
    private val density: Density,
    private val rangeStartMin: Int,
    private val rangeEndMinValue: Int,
    private val dayCount: State<Int>,
    private val visibleDays: State<List<String>>,
    private val hourRowHeightDp: State<Float>,
    private val onReschedule: State<(Activity, String, String, String) -> Unit>,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // Gesture-local. It stays null when the long press misses, so onDrag and onDragEnd then do
        // nothing.
        var draggedActivity: Activity? = null
        var dragLocation = Offset.Zero
        // The callbacks run only after a long press. On end, the shared states are cleared before
        // handleDrop runs, and the drop uses the last accumulated location.
        detectDragGesturesAfterLongPress(
            onDragStart = { offset ->
                // Hit rects are in content space, so shift the touch point by the scroll offset.
                val contentY = offset.y + scrollState.value
                val hit = WeekGridHitTest.activityAt(cellHitRects.value, offset.x, contentY)
                if (hit != null && isDraggable.value(hit)) {
                    // States are published only after the hit is confirmed draggable, so a miss
                    // leaves them untouched.
                    draggedActivity = hit
                    // Kept in content space, so the drag deltas and the drop point share the hit
                    // rects' coordinates.
                    dragLocation = Offset(offset.x, contentY)
                    dragLocationState.value = dragLocation
                    // Computed once at drag start; it does not change while the activity is moved.
                    dragDurationMinState.intValue = durationMinutes(hit.startTime, hit.endTime)
                    draggedActivityState.value = hit
                }
            },
            onDragEnd = {
                val activity = draggedActivity ?: return@detectDragGesturesAfterLongPress
                val end = dragLocation
                dragLocationState.value = null
                draggedActivityState.value = null
                draggedActivity = null
                handleDrop(
                    activity,
                    end.x.toDouble(),
                    end.y.toDouble(),
                    totalWidthPx.value.toDouble(),
                    density,
                    rangeStartMin,
                    rangeEndMinValue,
                    dayCount.value,
                    visibleDays.value,
                    hourRowHeightDp.value.toDouble(),
                    onReschedule.value,
                )
            },
            onDragCancel = {
                dragLocationState.value = null
                draggedActivityState.value = null
                draggedActivity = null
            },
            onDrag = { change, dragAmount ->
                if (draggedActivity != null) {
                    // Consumed only while an activity is dragged, so a long-press drag over empty
                    // space still reaches other handlers.
                    change.consume()
                    // Deltas are summed onto the content-space start point rather than reading
                    // change.position.
                    dragLocation = Offset(
                        dragLocation.x + dragAmount.x,
                        dragLocation.y + dragAmount.y,
                    )
                    dragLocationState.value = dragLocation
                }
            },
        )
    }
}
