package ru.taldaza.features.calendar

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import java.time.LocalDate
import java.time.LocalDateTime
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.planning.CalendarPlanningMenu
import ru.taldaza.domain.planning.CalendarPlanningSelection
import ru.taldaza.domain.planning.PlanningPanelMode
import ru.taldaza.domain.usecase.CalendarView
import ru.taldaza.domain.usecase.HourPreset
import ru.taldaza.domain.usecase.SystemCalendarClock
import ru.taldaza.uikit.components.EmptyState
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing

@Composable
fun CalendarScreen(
    uiState: CalendarUiState,
    period: CalendarPeriodModel,
    isOnToday: Boolean,
    viewMenuEnabled: Boolean,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onToday: () -> Unit,
    onSelectView: (CalendarView) -> Unit,
    onSelectPreset: (HourPreset) -> Unit,
    modifier: Modifier = Modifier,
    hourRowHeight: Dp = HOUR_ROW_HEIGHT_DEFAULT_DP,
    onNewActivity: () -> Unit = {},
    today: LocalDate = SystemCalendarClock().today(),
    now: LocalDateTime = SystemCalendarClock().now(),
    onCellTap: (Activity) -> Unit = {},
    onSlotTap: (LocalDate, Int) -> Unit = { _, _ -> },
    onCellDoubleTap: (Activity) -> Unit = {},
    isDraggable: (Activity) -> Boolean = { false },
    onReschedule: (Activity, String, String, String) -> Unit = { _, _, _, _ -> },
    onSetHourRowHeight: (Float) -> Unit = {},
    onSwipePeriod: (Int) -> Unit = {},
    planningMenu: CalendarPlanningMenu = CalendarPlanningMenu(false, false, false),
    planningSelection: CalendarPlanningSelection = CalendarPlanningSelection(),
    onTogglePlanningCompanies: () -> Unit = {},
    onTogglePlanningClients: () -> Unit = {},
    onTogglePlanningTargetOnly: () -> Unit = {},
    planningPanel: (@Composable (PlanningDragState, onDrop: (List<PlanningDragPayload>, Offset) -> Unit) -> Unit)? =
        null,
    projectedActivities: List<ProjectedActivity> = emptyList(),
    onPlanningDrop: (List<PlanningDragPayload>, LocalDateTime) -> Unit = { _, _ -> },
    onConfirmProjected: () -> Unit = {},
    onCancelProjected: () -> Unit = {},
    isSavingProjected: Boolean = false,
    planningAlertText: String? = null,
    onDismissPlanningAlert: () -> Unit = {},
    planningLabelDurationMin: Int = 30,
) {
    val palette = LocalWBPalette.current
    val density = LocalDensity.current
    // These holders are remembered so the panel callback, the grid and the drag ghost share one
    // instance across recompositions.
    val dragState = remember { PlanningDragState() }
    val gridFrame = remember { PlanningGridFrameHolder() }
    // rootFrame and gridFrame are both in root coordinates, so pointer positions in root
    // coordinates can be compared with either without conversion.
    val rootFrame = remember { PlanningGridFrameHolder() }
    val scrollOffset = remember { ScrollOffsetHolder() }
    // This is converted once per composition and passed to both the drop handler and the ghost
    // label, so both resolve a pointer to the same slot.
    val headerPx = with(density) { DAY_HEADER_HEIGHT.toPx() }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(palette.bgPage)
            .onGloballyPositioned { rootFrame.setRect(it.boundsInRoot()) }
            .testTag("calendar.root"),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            CalendarToolbar(
                title = periodTitle(period),
                isOnToday = isOnToday,
                viewMenuEnabled = viewMenuEnabled,
                view = period.view,
                preset = period.hourPreset,
                onPrev = onPrev,
                onNext = onNext,
                onToday = onToday,
                onSelectView = onSelectView,
                onSelectPreset = onSelectPreset,
                planningMenu = planningMenu,
                planningSelection = planningSelection,
                onTogglePlanningCompanies = onTogglePlanningCompanies,
                onTogglePlanningClients = onTogglePlanningClients,
                onTogglePlanningTargetOnly = onTogglePlanningTargetOnly,
            )
            // The panel shows only when a panel is supplied and the mode is not OFF; either
            // condition alone hides it.
            val panelVisible = planningPanel != null &&
                planningSelection.mode != PlanningPanelMode.OFF
            Row(modifier = Modifier.fillMaxWidth().weight(1f)) {
                AnimatedVisibility(
                    visible = panelVisible,
                    enter = expandHorizontally(tween(200)),
                    exit = shrinkHorizontally(tween(200)),
                ) {
                    // AnimatedVisibility keeps composing its content while the exit animation
                    // runs, so the panel is checked again here rather than assumed.
                    if (planningPanel != null) {
                        planningPanel(dragState) { payloads, pointerInRoot ->
                            val slot = planningSlotStart(
                                gridFrame = gridFrame,
                                headerPx = headerPx,
                                scrollOffset = scrollOffset,
                                hourRowHeight = hourRowHeight,
                                density = density,
                                period = period,
                                durationMin = planningLabelDurationMin,
                                pointerInRoot = pointerInRoot,
                            )
                            // A null slot means no time was resolved for the pointer, and the drop
                            // is then not reported.
                            if (slot != null) onPlanningDrop(payloads, slot)
                        }
                    }
                }
                Column(
                    modifier = Modifier.fillMaxWidth().weight(1f)
                        .onGloballyPositioned { gridFrame.setRect(it.boundsInRoot()) },
                ) {
                    when (uiState) {
                        // Loading and Error share one test tag, so tests can find the empty state
                        // without telling the two apart.
                        CalendarUiState.Loading -> EmptyState(
                            icon = Icons.Filled.CalendarMonth,
                            title = stringResource(R.string.calendar_loading_title),
                            modifier = Modifier.testTag("calendar.empty"),
                        )
                        CalendarUiState.Error -> EmptyState(
                            icon = Icons.Filled.CalendarMonth,
                            title = stringResource(R.string.calendar_error_title),
                            modifier = Modifier.testTag("calendar.empty"),
                            subtitle = stringResource(R.string.calendar_error_subtitle),
                        )
                        is CalendarUiState.Loaded -> {
                            // This state is remembered inside the Loaded branch, so it is dropped
                            // and starts fresh whenever uiState passes through Loading or Error.
                            var flipping by remember { mutableStateOf(false) }
                            var pendingKey by remember { mutableStateOf<Pair<LocalDate, CalendarView>?>(null) }
                            val gridScroll = remember { ScrollOffsetHolder() }
                            // The slide direction depends on the first visible day of the old and
                            // new periods, on whether the view changed, and on whether a swipe is
                            // in flight.
                            AnimatedContent(
                                targetState = uiState,
                                modifier = Modifier.fillMaxSize(),
                                transitionSpec = {
                                    val direction = CalendarSlide.directionForNavigation(
                                        flipping,
                                        initialState.period.visibleDays.first(),
                                        targetState.period.visibleDays.first(),
                                        initialState.period.view !=
                                            targetState.period.view,
                                    )
                                    val spec = tween<IntOffset>(
                                        durationMillis = 300,
                                        easing = EaseInOut,
                                    )
                                    when (direction) {
                                        // Forward brings the new period in from the right, at an
                                        // offset of plus its full width, while the old period
                                        // leaves to the left.
                                        SlideDirection.FORWARD ->
                                            (slideInHorizontally(spec) { it } togetherWith
                                                slideOutHorizontally(spec) { -it })
                                        // Backward mirrors forward: the new period comes from the
                                        // left and the old one leaves to the right.
                                        SlideDirection.BACKWARD ->
                                            (slideInHorizontally(spec) { -it } togetherWith
                                                slideOutHorizontally(spec) { it })
                                        // With no direction the content swaps instantly, with no
                                        // slide.
                                        SlideDirection.NONE ->
                                            (EnterTransition.None togetherWith ExitTransition.None)
                                    }
                                },
                                label = "week-flip",
                                // While a swipe is in flight the pending key is kept, so the content is not re-animated.
                                contentKey = { state ->
                                    val pending = pendingKey
                                    if (flipping && pending != null) {
                                        pending
                                    } else {
                                        // The key is the first visible day paired with the view.
                                        // Changes to activities within the same week keep the key
                                        // and do not slide. A new week or a new view changes the
                                        // key and does slide.
                                        state.period.visibleDays.first() to state.period.view
                                    }
                                },
                            ) { loaded ->
                                WeekGrid(
                                    loaded = loaded,
                                    today = today,
                                    now = now,
                                    hourRowHeight = hourRowHeight,
                                    scrollOffset = scrollOffset,
                                    gridScrollOffset = gridScroll,
                                    projectedActivities = projectedActivities,
                                    isSavingProjected = isSavingProjected,
                                    onCellTap = onCellTap,
                                    onSlotTap = onSlotTap,
                                    onCellDoubleTap = onCellDoubleTap,
                                    isDraggable = isDraggable,
                                    onReschedule = onReschedule,
                                    onSetHourRowHeight = onSetHourRowHeight,
                                    onSwipePeriod = { delta ->
                                        pendingKey = loaded.period.visibleDays.first() to loaded.period.view
                                        flipping = true
                                        onSwipePeriod(delta)
                                    },
                                    onConfirmProjected = onConfirmProjected,
                                    onCancelProjected = onCancelProjected,
                                )
                            }
                        }
                    }
                }
            }
        }

        // The FAB is placed after the grid in the Box, so it draws above the grid.
        CalendarFab(
            onClick = onNewActivity,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(WBSpacing.lg),
        )
        // The ghost is the last child of the Box, so it draws above the grid, the panel and the
        // FAB while a drag is active.
        PlanningDragGhost(
            dragState = dragState,
            rootFrame = rootFrame,
            slotLabel = { pointer ->
                planningSlotStart(
                    gridFrame = gridFrame,
                    headerPx = headerPx,
                    scrollOffset = scrollOffset,
                    hourRowHeight = hourRowHeight,
                    density = density,
                    period = period,
                    durationMin = planningLabelDurationMin,
                    pointerInRoot = pointer,
                )?.format(PLANNING_SLOT_LABEL_FORMATTER)
            },
            palette = palette,
        )
    }

    // The dialog stays up as long as the text is non-null. Both dismissal paths call
    // onDismissPlanningAlert, and the caller must clear the text for the dialog to close.
    if (planningAlertText != null) {
        AlertDialog(
            onDismissRequest = onDismissPlanningAlert,
            confirmButton = {
                TextButton(onClick = onDismissPlanningAlert) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            title = { Text(stringResource(R.string.calendar_planning_alert_title)) },
            text = { Text(planningAlertText) },
        )
    }
    // Once a drag ends, tap suppression is released after the next frame.
    val dragActive = dragState.isActive
    // Keying on dragActive restarts the effect on every change. A drag that starts again before
    // the frame arrives cancels the pending release.
    LaunchedEffect(dragActive) {
        if (!dragActive) {
            // Waiting for one frame means input handled in the same frame as the drag end still
            // sees tap suppression on.
            withFrameNanos { }
            dragState.releaseTapSuppression()
        }
    }
}
