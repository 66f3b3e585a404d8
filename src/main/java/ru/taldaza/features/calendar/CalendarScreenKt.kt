package ru.taldaza.features.calendar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import java.time.LocalDate
import java.time.LocalDateTime
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.usecase.CalendarView

// Calendar screen pieces: the planning drag overlay, the calendar content for the
// loaded state, the picker state helpers and two small composable slots.
// Declared elsewhere in this file:
//   private fun setSelectedPeriod(state: MutableState<Pair<LocalDate, CalendarView>>, pair: Pair<LocalDate, out CalendarView>)
@Composable internal fun CalendarLabel(text: String): Unit =
    Text(text = text)

@Composable internal fun CalendarActionButton(onClick: () -> Unit): Unit = TextButton(
    onClick = onClick,
    content = { Text(text = androidx.compose.ui.res.stringResource(R.string.calendar_action_calendar)) },
)

// Maps a pointer position over the planning grid to the start of the time slot under it.
private fun planningSlotStart(
    frameHolder: PlanningGridFrameHolder,
    contentPaddingTop: Float,
    scrollHolder: ScrollOffsetHolder,
    pxPerMinute: Float,
    density: Density,
    period: CalendarPeriodModel,
    timeslotMinutes: Int,
    pointerOffset: Offset,
): LocalDateTime? = PlanningDropGeometry.slotStart(
    pointerOffset = pointerOffset,
    gridFrameTopRight = frameHolder.rect,
    contentPaddingTop = contentPaddingTop,
    scrollY = scrollHolder.offsetY ?: 0,
    pxPerMinute = pxPerMinute,
    density = density.density,
    period = period,
    timeslotMinutes = timeslotMinutes,
)

/**
 * Draws the caller's drag overlay and turns its pointer drops into slot start times for onDrop.
 */
@Composable
private fun AnimatedVisibilityScope.PlanningDragOverlay(
    overlay: (@Composable (PlanningDragState, (List<DailyPlanItemId>, Offset) -> Unit) -> Unit)?,
    state: PlanningDragState,
    frameHolder: PlanningGridFrameHolder,
    contentPaddingTop: Float,
    scrollHolder: ScrollOffsetHolder,
    pxPerMinute: Float,
    density: Density,
    period: CalendarPeriodModel,
    timeslotMinutes: Int,
    onDrop: (List<DailyPlanItemId>, LocalDateTime) -> Unit,
) {
    // With no overlay slot, nothing is drawn and no planning drop can happen here.
    if (overlay == null) return
    // The drop callback is rebuilt when any geometry input changes. The scroll offset is read
    // inside it, so the slot uses the offset at drop time, with no offset taken as 0.
    val onOverlayDrop = remember(frameHolder, contentPaddingTop, scrollHolder, pxPerMinute, density, period, timeslotMinutes, onDrop) {
        { payloads: List<DailyPlanItemId>, pointerOffset: Offset ->
            val slot = planningSlotStart(frameHolder, contentPaddingTop, scrollHolder, pxPerMinute, density, period, timeslotMinutes, pointerOffset)
            // A pointer that maps to no slot ends the drag without calling onDrop.
            if (slot != null) onDrop(payloads, slot)
        }
    }
    overlay(state, onOverlayDrop)
}

/**
 * Chooses the grid for the loaded view. Day, week and work-week share the time grid; month uses
 * the day grid.
 */
@Composable
private fun AnimatedContentScope.CalendarContent(
    state: CalendarUiState.Loaded,
    today: LocalDate,
    nowTime: LocalDateTime,
    onOpenEvent: (Activity) -> Unit,
    onDrop: (List<DailyPlanItemId>, LocalDateTime) -> Unit,
    onDayClick: (LocalDate) -> Unit,
    onSlotClick: (LocalDateTime) -> Unit,
    onActivityChanged: (Activity, LocalDateTime, LocalDateTime, Boolean) -> Unit,
    pxPerMinute: Float,
    onTemplates: (LocalDate) -> Unit,
    onWeekClick: (LocalDate) -> Unit,
    gridScrollY: ScrollOffsetHolder,
    syncedScrollY: ScrollOffsetHolder,
    activePlanningDragPayload: List<DailyPlanItemId>?,
    onPlanningDragStarted: () -> Unit,
    onPlanningDragEnded: () -> Unit,
    hasPlanningDrafts: Boolean,
    pickerOpen: MutableState<Boolean>,
    pickerPeriod: MutableState<Pair<LocalDate, CalendarView>>,
) {
    when (state.period.view) {
        CalendarView.DAY, CalendarView.WEEK, CalendarView.WORK_WEEK -> {
            // Rebuilt when the loaded state changes, so opening the picker reads the current
            // period.
            val onPickerOpenChange = remember(state) {
                { open: Boolean -> onPickerChanged(state, pickerOpen, pickerPeriod, open) }
            }
            // Both holders follow the same vertical offset.
            val onScrollOffsetChange = remember(gridScrollY, syncedScrollY) {
                { offsetY: Int ->
                    gridScrollY.offsetY = offsetY
                    syncedScrollY.offsetY = offsetY
                }
            }
            // The grid starts at the shared holder's offset, so the scroll position survives
            // recomposition.
            WeekGrid(
                period = state.period,
                activities = state.activities,
                scheme = state.scheme,
                today = today,
                nowTime = nowTime,
                onOpenEvent = onOpenEvent,
                onDrop = onDrop,
                onDayClick = onDayClick,
                onSlotClick = onSlotClick,
                onActivityChanged = onActivityChanged,
                pxPerMinute = pxPerMinute,
                onTemplates = onTemplates,
                onWeekClick = onWeekClick,
                onPickerOpenChange = onPickerOpenChange,
                scrollOffsetY = gridScrollY.offsetY,
                onScrollOffsetChange = onScrollOffsetChange,
                activePlanningDragPayload = activePlanningDragPayload,
                onPlanningDragStarted = onPlanningDragStarted,
                onPlanningDragEnded = onPlanningDragEnded,
                hasPlanningDrafts = hasPlanningDrafts,
            )
        }
        // The month grid takes no drop, slot, drag, scroll or picker callbacks; only opening
        // events and day clicks reach it.
        CalendarView.MONTH -> MonthGrid(
            period = state.period,
            activities = state.activities,
            scheme = state.scheme,
            today = today,
            onOpenEvent = onOpenEvent,
            onDayClick = onDayClick,
        )
    }
}

private fun isPickerOpen(state: MutableState<Boolean>): Boolean = state.value

private fun setPickerOpen(state: MutableState<Boolean>, open: Boolean) {
    state.value = open
}

private fun selectedPeriod(state: MutableState<Pair<LocalDate, CalendarView>>): Pair<LocalDate, CalendarView> = state.value

// Opening the picker starts it at the first visible day of the current view.
private fun onPickerChanged(
    state: CalendarUiState.Loaded,
    pickerOpen: MutableState<Boolean>,
    pickerPeriod: MutableState<Pair<LocalDate, CalendarView>>,
    open: Boolean,
) {
    if (open) {
        // Only the closed-to-open change seeds the selection, so a repeated open request keeps the
        // period already chosen in the picker.
        if (!isPickerOpen(pickerOpen)) {
            // Throws if the period has no visible days; the picker starts at the first visible
            // day, paired with the current view.
            setSelectedPeriod(pickerPeriod, state.period.visibleDays.first() to state.period.view)
            setPickerOpen(pickerOpen, true)
        }
    } else {
        // Closing is unconditional and leaves the last selected period in place.
        setPickerOpen(pickerOpen, false)
    }
}
