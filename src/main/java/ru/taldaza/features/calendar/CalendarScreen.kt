/*
 * Builds the calendar screen. A stateful entry point collects flows from CalendarViewModel and the
 * optional PlanningDropCoordinator, turns them into plain values and callbacks, and hands them to
 * a stateless overload. That overload draws the toolbar, an optional planning side panel, the
 * period grid, the floating button, the drag ghost and the alert dialog. A drag from the panel is
 * tracked in a shared PlanningDragState. On drop, the pointer position in root coordinates goes
 * through planningSlotStart, together with the grid bounds, header height, scroll offset and
 * hour-row height that the layout records into holders. The coordinator receives drops, confirm
 * and cancel, and its alert comes back as dialog text.
 */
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
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.planning.CalendarPlanningMenu
import ru.taldaza.domain.planning.CalendarPlanningSelection
import ru.taldaza.domain.planning.PlanningPanelMode
import ru.taldaza.domain.usecase.CalendarView
import ru.taldaza.domain.usecase.HourPreset
import ru.taldaza.domain.usecase.SystemCalendarClock
import ru.taldaza.uikit.components.EmptyState
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/** Высота строки часа по умолчанию (dp). */
private val HOUR_ROW_HEIGHT_DEFAULT_DP: Dp = 56.dp

/**
 * These formatters read Locale.getDefault() once, when the file's top-level values are
 * initialized, and then reuse that locale.
 */
private val DAY_TITLE_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.getDefault())

private val RANGE_DAY_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern("d MMMM", Locale.getDefault())

/**
 * The "LLLL" pattern gives the standalone month name, which differs from the "MMMM" form used
 * after a day number in languages with grammatical cases.
 */
private val MONTH_TITLE_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern("LLLL yyyy", Locale.getDefault())

/**
 * Stateful overload. It is the only place that touches the view models and the coordinator. It
 * passes everything positionally to the stateless overload, so the argument order below must
 * follow that overload's parameter list exactly.
 */
@androidx.compose.runtime.Composable
fun CalendarScreen(
    vm: CalendarViewModel,
    provider: ru.taldaza.domain.settingsprofile.SettingsProfileProvider,
    modifier: Modifier = Modifier,
    planningPanelVm: PlanningPanelViewModel? = null,
    planningDropCoordinator: PlanningDropCoordinator? = null,
) {
    // Collection follows the lifecycle, so these values stop updating while the screen is below
    // the started state.
    val uiState by vm.uiState.collectAsStateWithLifecycle()
    val period by vm.period.collectAsStateWithLifecycle()
    val hourRowHeight by vm.hourRowHeight.collectAsStateWithLifecycle()
    // This is a plain read of the provider's current profile on each recomposition, not a
    // collected flow.
    val viewMenuEnabled = provider.profile.calendar.ui.viewMenuEnabled

    // Планировщик: доступные пункты меню фильтров и действующий выбор.
    val planningMenu = CalendarPlanningMenu.available(
        provider.profile.calendar.ui.viewMenuItemsMask,
    )
    // The stored selection is reduced by effective() against the menu built from the profile mask.
    // Only that result is shown in the toolbar and pushed to the panel.
    val planningSelection by vm.planningSelection.collectAsStateWithLifecycle()
    val effectiveSelection = planningSelection.effective(planningMenu)

    // Фильтры панели следуют выбору календаря: при каждом его изменении
    // применяем выбор к панели. Только при открытой панели.
    if (planningPanelVm != null) {
        // The effect is keyed on both the panel VM and the selection. Any change cancels the
        // previous run and applies the new selection, and the first composition applies it as
        // well.
        LaunchedEffect(planningPanelVm, effectiveSelection) {
            planningPanelVm.apply(effectiveSelection)
        }

        // Уход с экрана: сбрасываем фильтры панели.
        DisposableEffect(planningPanelVm) {
            // The panel receives a default-constructed selection when this screen leaves
            // composition, or when a different panel VM instance replaces this one.
            onDispose { planningPanelVm.apply(CalendarPlanningSelection()) }
        }
    }

    // Проекция перенесённых в календарь элементов панели; без координатора — пусто.
    val planningItems: List<ProjectedActivity> =
        planningDropCoordinator?.projected?.collectAsStateWithLifecycle()?.value ?: emptyList()

    val coordinator = planningDropCoordinator
    // Alert and saving flows are collected only when a coordinator exists. A null alert means no
    // dialog, and a missing saving flow counts as not saving.
    val alertState = planningDropCoordinator?.alert?.collectAsStateWithLifecycle()
    val alert = alertState?.value
    val savingState = planningDropCoordinator?.isSaving?.collectAsStateWithLifecycle()
    val saving = savingState?.value ?: false
    // The scope is tied to this composition, so drops and confirms launched from it are cancelled
    // if the screen leaves composition.
    val coroutineScope = androidx.compose.runtime.rememberCoroutineScope()

    // При смене периода календаря координатор сбрасывает проекцию старого диапазона.
    if (coordinator != null) {
        // The effect is keyed on the period only. It runs on first composition and again after
        // every period change, and the coordinator decides what to clear.
        androidx.compose.runtime.LaunchedEffect(period) {
            coordinator.clearIfPeriodChanged(period)
        }
    }

    // Бросок элементов панели в ячейку календаря передаётся координатору.
    val onDrop = { items: List<PlanningDragPayload>, dropTime: LocalDateTime ->
        if (coordinator != null && items.isNotEmpty()) {
            coroutineScope.launch {
                // The delegated uiState is read when the drop fires. Only a Loaded state supplies
                // existing activities; Loading or Error passes an empty list.
                coordinator.drop(items, dropTime, (uiState as? CalendarUiState.Loaded)?.activities.orEmpty())
            }
        }
    }

    // Both coordinator and panel VM are required. Confirm and retry run in order in one coroutine,
    // so the panel reloads only after confirm returns.
    val onPlanningApply = {
        if (coordinator != null && planningPanelVm != null) {
            // Применяем план и пересинхронизируем панель.
            coroutineScope.launch {
                coordinator.confirm()
                planningPanelVm.retry()
            }
        }
    }

    val onCancelDrag = {
        if (coordinator != null) {
            // Cancel runs synchronously, with no coroutine involved.
            coordinator.cancel()
        }
    }

    // This is a no-op when there is no coordinator.
    val onDismissAlert: () -> Unit = { coordinator?.dismissAlert() }

    // Содержимое панели планирования; есть только при заданной [planningPanelVm].
    val planningContent: (@androidx.compose.runtime.Composable (PlanningDragState, (List<PlanningDragPayload>, Offset) -> Unit) -> Unit)? =
        planningPanelVm?.let { panelVm ->
            { dragState, drop -> planningPanelContent(panelVm, coordinator, dragState, drop) }
        }

    // Alert text is resolved from resources on each composition. A null result keeps the dialog
    // closed.
    val alertText = planningAlertText(alert)
    val durationMin = provider.profile.calendar.planning.durationMin
    // Each lambda passed here is rebuilt on every recomposition of this overload.
    CalendarScreen(
        uiState,
        period,
        vm.isOnToday(),
        viewMenuEnabled,
        { vm.step(-1) },
        { vm.step(+1) },
        { vm.goToToday() },
        { vm.setView(it) },
        { vm.setHourPreset(it) },
        modifier,
        hourRowHeight.dp,
        vm::onNewActivity,
        // Текущие дата и время берутся из VM.
        vm.today(),
        vm.now(),
        vm::onCellTap,
        vm::onSlotTap,
        vm::onCellDoubleTap,
        vm::isDraggable,
        { activity, startIso, newStartIso, newEndIso ->
            vm.beginReschedule(activity.id, startIso, newStartIso, newEndIso)
        },
        { vm.setHourRowHeight(it) },
        { vm.step(it) },
        planningMenu,
        effectiveSelection,
        vm::togglePlanningCompanies,
        vm::togglePlanningClients,
        vm::togglePlanningTargetOnly,
        planningContent,
        planningItems,
        onDrop,
        onPlanningApply,
        onCancelDrag,
        saving,
        alertText,
        onDismissAlert,
        durationMin,
    )

    // Хост карточек активностей календаря.
    CalendarCardHost(vm, provider)
}

/** Форматтер подписи слота планирования, например «пн 12:00 01 июн». */
private val PLANNING_SLOT_LABEL_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern("EEE HH:mm dd MMM", Locale.getDefault())

/** Подъём карточки-призрака над пальцем (px). */
private const val PLANNING_GHOST_LIFT_PX = 44f

/** Дополнительный сдвиг карточки-призрака (px). */
private const val PLANNING_GHOST_NUDGE_PX = 8f

/**
 * This is the default duration in minutes that planningSlotStart receives, both for the ghost's
 * slot label and for the drop position.
 */
const val PLANNING_LABEL_DURATION_MIN_DEFAULT = 30

/**
 * Expand and shrink of the planning panel both last 200 ms.
 */
private const val PLANNING_PANEL_ANIMATION_MS = 200

/**
 * Wraps PlanningPanel. remember(coordinator) keeps one callback instance until the coordinator
 * changes, and that callback reports to the coordinator only if it exists.
 */
@Composable
private fun planningPanelContent(
    model: PlanningPanelViewModel,
    coordinator: PlanningDropCoordinator?,
    dragState: PlanningDragState,
    onDrop: (List<PlanningDragPayload>, Offset) -> Unit
): Unit = PlanningPanel(
        vm = model,
        dragState = dragState,
        onDrop = onDrop,
        onNoPlannableTargets = remember(coordinator) {
            {
                if (coordinator != null) {
                    coordinator.reportNoPlannableTargets()
                }
            }
        },
    )

private fun onPlanningDrop(
    coordinator: PlanningDropCoordinator?,
    scope: CoroutineScope,
    state: State<CalendarUiState>,
    payloads: List<PlanningDragPayload>,
    slotStart: LocalDateTime
) {
    if (coordinator != null) {
        val existing = (state.value as? CalendarUiState.Loaded)?.activities.orEmpty()
        scope.launch {
            coordinator.dropPlanningPayloads(payloads, slotStart, existing)
        }
    }
}

private fun onPlanningPanelAction(
    coordinator: PlanningDropCoordinator?,
    scope: CoroutineScope,
    model: PlanningPanelViewModel
) { if (coordinator != null) scope.launch { coordinator.confirmPlanningDrop(model) } }

/**
 * Maps each alert case to display text, and null maps to null. The when is exhaustive, so a new
 * alert case will not compile until it is handled here.
 */
@Composable
private fun planningAlertText(alert: PlanningDropAlert?): String? = when (alert) {
    null -> null
    is PlanningDropAlert.SameDay -> {
        // Conflicts are listed one per line; for example, ["A", "B"] becomes "A\nB" before
        // substitution.
        val list = alert.conflicts.joinToString("\n")
        // Both the Russian and the English placeholder are substituted.
        stringResource(R.string.calendar_planning_alert_same_day)
            .replace("{список}", list)
            .replace("{list}", list)
    }
    is PlanningDropAlert.SaveError ->
        stringResource(R.string.calendar_planning_alert_save_error)
            .replace("{количество}", alert.count.toString())
            .replace("{count}", alert.count.toString())
    // NoPlannableTargets and the other object cases carry no data, so their text is a fixed
    // resource.
    PlanningDropAlert.NoPlannableTargets ->
        stringResource(R.string.calendar_planning_alert_no_available_clients)
    is PlanningDropAlert.NotFittingDay ->
        pluralStringResource(
            R.plurals.calendar_planning_alert_not_fitting_day,
            alert.count,
            alert.count,
        )
    // A load failure reuses the grid's generic error subtitle.
    PlanningDropAlert.LoadError ->
        stringResource(R.string.calendar_error_subtitle)
    PlanningDropAlert.Overlap ->
        stringResource(R.string.calendar_planning_alert_overlap)
}

/**
 * Stateless overload. Every input arrives as a value or callback, so it can run with its defaults
 * alone. Only drag state and layout geometry are remembered here, because the panel, grid and
 * ghost must share them within one layout.
 */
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
    planningLabelDurationMin: Int = PLANNING_LABEL_DURATION_MIN_DEFAULT,
) {
    val palette = LocalWBPalette.current
    val density = LocalDensity.current
    // One drag state is shared by three parts. The panel writes it while dragging, the ghost reads
    // location, title and badge from it, and the effect at the end releases tap suppression.
    val dragState = remember { PlanningDragState() }
    // gridFrame holds the grid column's bounds in root coordinates. rootFrame holds the outer
    // Box's bounds, which the ghost uses to turn root positions into Box-local ones.
    val gridFrame = remember { PlanningGridFrameHolder() }
    val rootFrame = remember { PlanningGridFrameHolder() }
    // This holds the week grid's latest vertical scroll, so a drop position can be mapped to an
    // hour under the scrolled content.
    val scrollOffset = remember { ScrollOffsetHolder() }
    // The day header height in pixels for the current density. planningSlotStart uses it to skip
    // the header row when mapping a pointer to an hour.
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
                periodTitle = periodTitle(period),
                isOnToday = isOnToday,
                viewMenuEnabled = viewMenuEnabled,
                currentView = period.view,
                currentPreset = period.hourPreset,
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
            // The panel shows only when content was supplied and the mode is not OFF. Toggling the
            // mode animates the width.
            val panelVisible = planningPanel != null &&
                planningSelection.mode != PlanningPanelMode.OFF
            Row(modifier = Modifier.fillMaxWidth().weight(1f)) {
                AnimatedVisibility(
                    visible = panelVisible,
                    enter = expandHorizontally(tween(PLANNING_PANEL_ANIMATION_MS)),
                    exit = shrinkHorizontally(tween(PLANNING_PANEL_ANIMATION_MS)),
                ) {
                    if (planningPanel != null) {
                        // The drop callback gets the pointer in root coordinates. When
                        // planningSlotStart returns null, the drop is ignored and no callback
                        // fires.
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
                            if (slot != null) onPlanningDrop(payloads, slot)
                        }
                    }
                }
                Column(
                    modifier = Modifier.fillMaxWidth().weight(1f)
                        .onGloballyPositioned { gridFrame.setRect(it.boundsInRoot()) },
                ) {
                    // Loading and Error share one test tag and differ only in title and subtitle.
                    when (uiState) {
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
                            // These values are remembered inside the Loaded branch. A switch to
                            // Loading or Error disposes them, which resets flipping, the pending
                            // key and the saved grid scroll.
                            var flipping by remember { mutableStateOf(false) }
                            var pendingKey by remember { mutableStateOf<Pair<LocalDate, CalendarView>?>(null) }
                            val gridScroll = remember { ScrollOffsetHolder() }
                            var gridDragActive by remember { mutableStateOf(false) }
                            // A period is identified by its first visible day together with its
                            // view, the same pair that contentKey builds.
                            val loadedKey = uiState.period.visibleDays.first() to uiState.period.view
                            // Once the swiped-to period arrives and no block drag is in flight, the
                            // pending key is released while the swipe is still marked, then the
                            // swipe mark is cleared. An edge-dwell flip during a drag keeps the key
                            // until the drop, so the grid (and the drag) survives the flip.
                            LaunchedEffect(loadedKey, gridDragActive) {
                                // A swipe sets pendingKey to the old key K0 and flipping to true.
                                // When a period with key K1 ≠ K0 loads and no drag is active,
                                // pendingKey is cleared first, so contentKey switches to K1 and
                                // the transition is built while flipping is still true. One frame
                                // later flipping is cleared. If a drag is active, the effect
                                // re-runs when gridDragActive turns false.
                                if (!gridDragActive && flipping && pendingKey != null && pendingKey != loadedKey) {
                                    pendingKey = null
                                    withFrameNanos { }
                                    flipping = false
                                }
                            }
                            // Every new uiState becomes a target. Whether it animates depends on
                            // contentKey, and the direction comes from CalendarSlide.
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
                                        // Forward moves new content in from the right and old
                                        // content out to the left. With a 1080 px width, the new
                                        // page starts at x = 1080 and the old page ends at x =
                                        // -1080.
                                        SlideDirection.FORWARD ->
                                            (slideInHorizontally(spec) { it } togetherWith
                                                slideOutHorizontally(spec) { -it })
                                        // Backward is the mirror of forward: new content comes in
                                        // from the left.
                                        SlideDirection.BACKWARD ->
                                            (slideInHorizontally(spec) { -it } togetherWith
                                                slideOutHorizontally(spec) { it })
                                        // NONE swaps content at once, with no slide.
                                        SlideDirection.NONE ->
                                            (EnterTransition.None togetherWith ExitTransition.None)
                                    }
                                },
                                label = "week-flip",
                                // While a swipe is in flight the pending key is kept, so the content is not re-animated.
                                contentKey = { state ->
                                    val pending = pendingKey
                                    if (flipping && pending != null) {
                                        // While a swipe is in flight, every incoming state maps to
                                        // the old key. AnimatedContent then updates the existing
                                        // grid in place instead of starting a new page, so a
                                        // running block drag is not torn down.
                                        pending
                                    } else {
                                        // Outside a swipe, the key changes only when the first
                                        // visible day or the view changes. Updates to activities
                                        // for the same period do not animate.
                                        state.period.visibleDays.first() to state.period.view
                                    }
                                },
                            ) { loaded ->
                                // The month view is a day grid, not 28–42 narrow time columns.
                                if (loaded.period.view == CalendarView.MONTH) MonthGrid(
                                    period = loaded.period,
                                    activities = loaded.activities,
                                    scheme = loaded.scheme,
                                    today = today,
                                    onCellTap = onCellTap,
                                    onCellDoubleTap = onCellDoubleTap,
                                ) else WeekGrid(
                                    period = loaded.period,
                                    activities = loaded.activities,
                                    scheme = loaded.scheme,
                                    today = today,
                                    now = now,
                                    hourRowHeight = hourRowHeight,
                                    savedScrollOffsetY = gridScroll.offsetY,
                                    onScrollOffsetYChanged = { scrollOffset.offsetY = it; gridScroll.offsetY = it },
                                    projectedActivities = projectedActivities,
                                    isSavingProjected = isSavingProjected,
                                    onCellTap = onCellTap,
                                    onSlotTap = onSlotTap,
                                    onCellDoubleTap = onCellDoubleTap,
                                    isDraggable = isDraggable,
                                    onReschedule = onReschedule,
                                    onSetHourRowHeight = onSetHourRowHeight,
                                    onDragActiveChanged = { gridDragActive = it },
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

        // The floating button is a later child of the Box than the Column, so it draws over the
        // grid in the bottom-end corner.
        CalendarFab(
            onClick = onNewActivity,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(WBSpacing.lg),
        )
        // The ghost is the last child of the Box, so it draws above the grid and the floating
        // button. Its label is computed with the same slot mapping as the drop, so the shown time
        // matches where a drop would land.
        PlanningDragGhost(
            dragState = dragState,
            rootOrigin = rootFrame,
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

    // The dialog sits outside the Box and appears whenever text is present. Both dismissal and the
    // OK button call the same callback, which is expected to clear the alert.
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
    // This also runs on first composition with no drag, releasing suppression then. If a new drag
    // starts before the frame arrives, the effect is cancelled and the release is skipped.
    LaunchedEffect(dragActive) {
        if (!dragActive) {
            withFrameNanos { }
            dragState.releaseTapSuppression()
        }
    }
}

@Composable private fun PlanningDragGhost(
    dragState: PlanningDragState,
    rootOrigin: PlanningGridFrameHolder,
    slotLabel: (Offset) -> String?,
    palette: WBPalette,
) {
    // Nothing is drawn until the drag has a location and is active.
    val loc = dragState.location ?: return
    if (!dragState.isActive) return
    // Pointer position in grid-local coordinates.
    val gx = loc.x - rootOrigin.rect.left
    val gy = loc.y - rootOrigin.rect.top
    val local = Offset(gx, gy)
    // Continuing the example, (280, 400) is drawn at x = 280 + 8 = 288 and y = 400 - 44 = 356. The
    // fractions are dropped by toInt().
    val ghostModifier = Modifier
        .offset {
            // Snap the rendered position to whole pixels; the ghost sits
            // to the right of and above the finger.
            IntOffset(
                x = (local.x + PLANNING_GHOST_NUDGE_PX).toInt(),
                y = (local.y - PLANNING_GHOST_LIFT_PX).toInt(),
            )
        }
    // The label receives the raw root position, not the Box-local one, because the slot mapping
    // works in root coordinates.
    val timeLabel = slotLabel(loc)
    Column(
        modifier = ghostModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // There is no time chip when the pointer maps to no slot.
        if (timeLabel != null) {
            Text(
                text = timeLabel,
                color = Color.White,
                style = WBTypography.wbCaptionSm,
                maxLines = 1,
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .background(palette.accent)
                    .padding(horizontal = 6.dp, vertical = 2.dp),
            )
        }
        // The card has a fixed size from PlanningDragMetrics and holds the title plus an optional
        // count badge.
        Row(
            modifier = Modifier
                .width(PlanningDragMetrics.GHOST_WIDTH)
                .height(PlanningDragMetrics.GHOST_HEIGHT)
                .clip(RoundedCornerShape(6.dp))
                .background(palette.bgSurface)
                .border(1.dp, palette.accent, RoundedCornerShape(6.dp))
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f, fill = false) lets the title shrink and ellipsise, so the badge keeps its
            // space on a narrow card.
            Text(
                text = dragState.title,
                color = palette.text,
                style = WBTypography.wbCaptionSm,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false),
            )
            // The badge appears only when the drag state reports a count.
            dragState.badgeCount?.let { count ->
                Text(
                    text = count.toString(),
                    color = Color.White,
                    style = WBTypography.wbCaptionSm,
                    modifier = Modifier
                        .padding(start = WBSpacing.xs)
                        .clip(RoundedCornerShape(9.dp))
                        .background(palette.accent)
                        .padding(horizontal = 6.dp, vertical = 1.dp),
                )
            }
        }
    }
}

// Floating "new" button of the calendar screen.
@Composable
private fun CalendarFab(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The description is read once here and attached through semantics on the Box, so the button
    // is announced by its label.
    val palette = LocalWBPalette.current
    val label = stringResource(R.string.calendar_fab_new)
    // Modifier order matters here. The shadow and clip share the 16 dp shape, the background fills
    // the clipped 52 dp square, and the click area is that same square.
    Box(
        modifier = modifier
            .shadow(
                elevation = 12.dp,
                shape = RoundedCornerShape(16.dp),
                ambientColor = palette.accent,
                spotColor = palette.accent,
            )
            .clip(RoundedCornerShape(16.dp))
            .background(palette.accent)
            .size(52.dp)
            .clickable(onClick = onClick)
            .testTag("calendar.fab_new")
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        // The icon has no description of its own; the Box semantics already carry the label.
        Icon(Icons.Filled.Add, contentDescription = null, tint = Color.White)
    }
}

// Builds the header title for the given period.
fun periodTitle(period: CalendarPeriodModel): String {
    // Only the week views use visibleDays. Day and month titles are built from the anchor date.
    val visibleDays = period.visibleDays
    return when (period.view) {
        CalendarView.DAY -> period.anchorDate.format(DAY_TITLE_FORMATTER)
        // Week titles read "first – last". The first day omits the year and the last day includes
        // it.
        CalendarView.WEEK, CalendarView.WORK_WEEK -> {
            // If visibleDays is empty, both ends fall back to the anchor date, giving a range that
            // starts and ends on the same day.
            val first = visibleDays.firstOrNull() ?: period.anchorDate
            val last = visibleDays.lastOrNull() ?: period.anchorDate
            "${first.format(RANGE_DAY_FORMATTER)} – ${last.format(DAY_TITLE_FORMATTER)}"
        }
        // The month title uses the anchor date's month, whichever days the grid actually shows.
        CalendarView.MONTH -> period.anchorDate.format(MONTH_TITLE_FORMATTER)
    }
}
