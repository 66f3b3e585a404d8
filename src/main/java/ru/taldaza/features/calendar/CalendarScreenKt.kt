/*
 * Renders the loaded calendar, choosing a scrolling week-style grid for day, week and work-week
 * views and a month grid otherwise. It also turns drops from the planning drag overlay into slot
 * start times, and keeps the date picker's open flag and selected period in caller-owned
 * MutableState. Above the calendar it shows the activity card and the delete and reschedule
 * dialogs, all driven by flows collected from CalendarViewModel. User actions go back through
 * callbacks to the view model, which owns the state these composables only read.
 */
package ru.taldaza.features.calendar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.LocalDate
import java.time.LocalDateTime
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.domain.usecase.CalendarView
import ru.taldaza.features.activitycard.ActivityCardMode
import ru.taldaza.features.activitycard.ActivityCardScreen
import ru.taldaza.features.activitycard.ActivityCardViewModel
import ru.taldaza.features.activitycard.DeleteConfirmDialog
import ru.taldaza.features.activitycard.activityCardViewModelFactory
import ru.taldaza.features.quiz.QuizCommitHandle
import ru.taldaza.uikit.theme.LocalWBPalette

// Calendar screen pieces: the planning drag overlay, the calendar content for the
// loaded state, the picker state helpers and two small composable slots.
@Composable internal fun CalendarLabel(text: String): Unit =
    Text(text = text)

/**
 * The label comes from a fixed string resource, and a tap simply runs onClick.
 */
@Composable internal fun CalendarActionButton(onClick: () -> Unit): Unit = TextButton(
    onClick = onClick,
    content = { Text(text = androidx.compose.ui.res.stringResource(R.string.calendar_action_calendar)) },
)

// Maps a pointer position over the planning grid to the start of the time slot under it.
internal fun planningSlotStart(
    gridFrame: PlanningGridFrameHolder,
    headerPx: Float,
    scrollOffset: ScrollOffsetHolder,
    hourRowHeight: Dp,
    density: Density,
    period: CalendarPeriodModel,
    durationMin: Int,
    pointerInRoot: Offset,
): LocalDateTime? = PlanningDropGeometry.slotStart(
    rootPoint = pointerInRoot,
    gridFrame = gridFrame.rect,
    headerHeightPx = headerPx,
    scrollOffsetYPx = (scrollOffset.offsetY ?: 0).toFloat(),
    hourRowHeightDp = hourRowHeight.value,
    densityScale = density.density,
    period = period,
    durationMin = durationMin,
)

/**
 * Gives the optional overlay slot the drag state and a drop callback that works out which slot
 * lies under the pointer. Both holders are read only when the drop happens, so the drop uses the
 * latest grid frame and scroll offset even if the holders changed in place after the lambda was
 * built.
 */
@Composable
private fun AnimatedVisibilityScope.PlanningDragOverlay(
    overlay: (@Composable (PlanningDragState, (List<PlanningDragPayload>, Offset) -> Unit) -> Unit)?,
    state: PlanningDragState,
    frameHolder: PlanningGridFrameHolder,
    contentPaddingTop: Float,
    scrollHolder: ScrollOffsetHolder,
    pxPerMinute: Dp,
    density: Density,
    period: CalendarPeriodModel,
    timeslotMinutes: Int,
    onDrop: (List<PlanningDragPayload>, LocalDateTime) -> Unit,
) {
    // Without an overlay slot nothing is drawn and no drop handling is set up.
    if (overlay == null) return
    // The lambda is rebuilt only when a geometry input or onDrop changes, so the overlay gets the
    // same callback across recompositions.
    val onOverlayDrop = remember(frameHolder, contentPaddingTop, scrollHolder, pxPerMinute, density, period, timeslotMinutes, onDrop) {
        { payloads: List<PlanningDragPayload>, pointerOffset: Offset ->
            val slot = planningSlotStart(frameHolder, contentPaddingTop, scrollHolder, pxPerMinute, density, period, timeslotMinutes, pointerOffset)
            // A null slot, where the pointer maps to no slot, drops the payloads silently and
            // onDrop is not called.
            if (slot != null) onDrop(payloads, slot)
        }
    }
    // The overlay decides when to call the drop callback and which pointer offset to pass.
    overlay(state, onOverlayDrop)
}

/**
 * Picks the grid by the loaded period's view and wires only tap and scroll callbacks into it.
 */
@Composable
private fun AnimatedContentScope.CalendarContent(
    state: CalendarUiState.Loaded,
    today: LocalDate,
    nowTime: LocalDateTime,
    onOpenEvent: (Activity) -> Unit,
    onDrop: (List<PlanningDragPayload>, LocalDateTime) -> Unit,
    onDayClick: (LocalDate) -> Unit,
    onSlotClick: (LocalDateTime) -> Unit,
    onActivityChanged: (Activity, LocalDateTime, LocalDateTime, Boolean) -> Unit,
    pxPerMinute: Float,
    onTemplates: (LocalDate) -> Unit,
    onWeekClick: (LocalDate) -> Unit,
    gridScrollY: ScrollOffsetHolder,
    syncedScrollY: ScrollOffsetHolder,
    activePlanningDragPayload: List<PlanningDragPayload>?,
    onPlanningDragStarted: () -> Unit,
    onPlanningDragEnded: () -> Unit,
    hasPlanningDrafts: Boolean,
    pickerOpen: MutableState<Boolean>,
    pickerPeriod: MutableState<Pair<LocalDate, CalendarView>>,
) {
    when (state.period.view) {
        CalendarView.DAY, CalendarView.WEEK, CalendarView.WORK_WEEK -> {
            // Keying on the whole loaded state rebuilds the lambda for each new state, so an
            // opened picker starts from the period shown now and not from a stale capture.
            val onPickerOpenChange = remember(state) {
                { open: Boolean -> onPickerChanged(state, pickerOpen, pickerPeriod, open) }
            }
            // Both holders follow the same vertical offset.
            val onScrollOffsetChange = remember(gridScrollY, syncedScrollY) {
                { offsetY: Int ->
                    gridScrollY.offsetY = offsetY
                    // Writing the synced holder with the same value lets any reader of it follow
                    // the grid. For example, scrolling to 480 px sets both holders to 480.
                    syncedScrollY.offsetY = offsetY
                }
            }
            // The grid starts at the shared holder's offset, so the scroll position survives
            // recomposition. A slot tap reaches onSlotClick at the start of the tapped hour. The
            // grid takes none of the drop, day, week, template, picker or planning callbacks, and
            // its onReschedule has no source for onActivityChanged's flag, so those stay unused.
            WeekGrid(
                period = state.period,
                activities = state.activities,
                scheme = state.scheme,
                today = today,
                now = nowTime,
                onCellTap = onOpenEvent,
                onSlotTap = { day, hour -> onSlotClick(day.atTime(hour, 0)) },
                savedScrollOffsetY = gridScrollY.offsetY,
                onScrollOffsetYChanged = onScrollOffsetChange,
            )
        }
        // The month grid takes no drop, slot, day, drag, scroll or picker callbacks; only opening
        // events reach it.
        CalendarView.MONTH -> MonthGrid(
            period = state.period,
            activities = state.activities,
            scheme = state.scheme,
            today = today,
            onCellTap = onOpenEvent,
        )
    }
}

/**
 * Thin accessors keep all picker state reads and writes in one place.
 */
private fun isPickerOpen(state: MutableState<Boolean>): Boolean = state.value

private fun setPickerOpen(state: MutableState<Boolean>, open: Boolean) {
    state.value = open
}

private fun selectedPeriod(state: MutableState<Pair<LocalDate, CalendarView>>): Pair<LocalDate, CalendarView> = state.value

/**
 * The out projection lets the function take a pair typed with a narrower view type.
 */
private fun setSelectedPeriod(state: MutableState<Pair<LocalDate, CalendarView>>, pair: Pair<LocalDate, out CalendarView>) {
    state.value = pair
}

// Opening the picker starts it at the first visible day of the current view.
private fun onPickerChanged(
    state: CalendarUiState.Loaded,
    pickerOpen: MutableState<Boolean>,
    pickerPeriod: MutableState<Pair<LocalDate, CalendarView>>,
    open: Boolean,
) {
    // A request to open while the picker is already open changes nothing, so a period picked
    // inside the open picker is not reset.
    if (open) {
        if (!isPickerOpen(pickerOpen)) {
            // first() needs visibleDays to be non-empty. For example, a week view whose visible
            // days begin on a Monday selects that Monday with the week view.
            setSelectedPeriod(pickerPeriod, state.period.visibleDays.first() to state.period.view)
            // The period is set before the flag, so the picker never opens showing an old
            // selection.
            setPickerOpen(pickerOpen, true)
        }
    } else {
        // Closing clears only the flag and keeps the selected period, which the next open
        // overwrites.
        setPickerOpen(pickerOpen, false)
    }
}

// Shows the activity card for the current card presentation over the calendar
// and passes the presentation, quiz and pharmacy card hosts on to it.
@Composable
fun CalendarCardOverlay(
    vm: CalendarViewModel,
    provider: SettingsProfileProvider,
    presentationPlayerHost: (@Composable (assetPath: String, onMediaEvent: (String) -> Unit, onEntryComplete: () -> Unit) -> Unit)? = null,
    quizEngineHost: (@Composable (descriptor: QuizDescriptor, entityRef: QuizEntityRef, profileSnapshot: QuizContext, commitHandle: QuizCommitHandle, onEntryComplete: () -> Unit, modifier: Modifier) -> Unit)? = null,
    pharmacyCardHost: (@Composable (medicationId: Long, scheduledAtEpochMs: Long, plannedAt: LocalDateTime, allowEdit: Boolean, onActionCompleted: () -> Unit, modifier: Modifier) -> Unit)? = null,
) {
    // Lifecycle-aware collection stops reading the flow while the screen's lifecycle is below
    // STARTED.
    val presentation by vm.cardPresentation.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The factory is rebuilt only when the context changes.
    val factory = remember(context) { activityCardViewModelFactory(context) }
    val palette = LocalWBPalette.current
    // With no presentation the function returns here and draws nothing.
    val current = presentation ?: return
    // Create carries the tapped slot start and Edit carries the activity id, and each becomes the
    // matching card mode.
    val mode = when (current) {
        is CalendarViewModel.CardPresentation.Create -> ActivityCardMode.Create(current.slotStart)
        is CalendarViewModel.CardPresentation.Edit -> ActivityCardMode.Edit(current.activityId)
    }
    // A card view model is created when the mode changes under equality. Recompositions with an
    // equal mode reuse the same instance, so in-progress edits are kept.
    val cardViewModel = remember(mode) { factory.create(mode, null) }
    // Full-screen card over the calendar, below the status bar.
    Box(
        Modifier
            .fillMaxSize()
            .background(palette.bgSurface)
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Save, delete and close all go back to the calendar view model. The three content hosts
        // are passed through unchanged, and a null host reaches the card as null.
        ActivityCardScreen(
            viewModel = cardViewModel,
            onSaved = vm::onCardSaved,
            onDeleted = vm::onCardDeleted,
            onClose = vm::dismissCard,
            presentationPlayerHost = presentationPlayerHost,
            quizEngineHost = quizEngineHost,
            pharmacyCardHost = pharmacyCardHost,
        )
    }
}

// Shows the delete and reschedule confirmation dialogs for the calendar.
@Composable
fun CalendarCardHost(vm: CalendarViewModel, provider: SettingsProfileProvider) {
    // While this id is non-null the delete dialog stays on screen.
    val deleteConfirmId by vm.deleteConfirmActivityId.collectAsStateWithLifecycle()
    // A non-null value means a reschedule is waiting for confirmation.
    val pendingReschedule by vm.pendingReschedule.collectAsStateWithLifecycle()
    // Confirm and dismiss call the view model without arguments, so the pending id is read from
    // the view model's own state.
    deleteConfirmId?.let { activityId ->
        DeleteConfirmDialog(
            onConfirm = remember(vm) { vm::confirmDoubleTapDelete },
            onDismiss = remember(vm) { vm::cancelDoubleTapDelete },
        )
    }
    // Both texts are resolved on every composition, before it is known which one applies.
    val sameDayMessage = stringResource(R.string.calendar_reschedule_confirm_body_same_day)
    val differentDayMessage = stringResource(R.string.calendar_reschedule_confirm_body_new_day)
    // Nothing is shown while no reschedule is pending.
    pendingReschedule?.let { pr ->
        val body = vm.rescheduleBodyText(sameDayMessage, differentDayMessage)
        // The view model picks the same-day or new-day text for the body. The remembered method
        // references stay stable per view model, so the dialog does not get new callbacks on each
        // recomposition.
        RescheduleConfirmDialog(
            bodyText = body,
            onConfirm = remember(vm) { vm::confirmReschedule },
            onDismiss = remember(vm) { vm::cancelReschedule },
        )
    }
}
