package ru.taldaza.features.calendar

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.launch
import ru.taldaza.domain.planning.CalendarPlanningMenu
import ru.taldaza.domain.planning.CalendarPlanningSelection

/** Высота строки часа по умолчанию (dp). */
private val HOUR_ROW_HEIGHT_DEFAULT_DP: Dp = 56.dp

/**
 * The default locale is read once when these properties initialize; later locale changes do not
 * reach these formatters.
 */
private val DAY_TITLE_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.getDefault())

private val RANGE_DAY_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern("d MMMM", Locale.getDefault())

/**
 * "LLLL" is the standalone month form, for a title without a day; "MMMM" above is the form used
 * next to a day number.
 */
private val MONTH_TITLE_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern("LLLL yyyy", Locale.getDefault())

@androidx.compose.runtime.Composable
fun CalendarScreen(
    vm: CalendarViewModel,
    provider: ru.taldaza.domain.settingsprofile.SettingsProfileProvider,
    modifier: Modifier = Modifier,
    planningPanelVm: PlanningPanelViewModel? = null,
    planningDropCoordinator: PlanningDropCoordinator? = null,
) {
    val uiState by vm.uiState.collectAsStateWithLifecycle()
    val period by vm.period.collectAsStateWithLifecycle()
    val hourRowHeight by vm.hourRowHeight.collectAsStateWithLifecycle()
    val viewMenuEnabled = provider.profile.calendar.ui.viewMenuEnabled

    // Планировщик: доступные пункты меню фильтров и действующий выбор.
    val planningMenu = CalendarPlanningMenu.available(
        provider.profile.calendar.ui.viewMenuItemsMask,
    )
    val planningSelection by vm.planningSelection.collectAsStateWithLifecycle()
    // The stored selection is narrowed to the items the profile mask allows, so hidden filters
    // never reach the panel.
    val effectiveSelection = planningSelection.effective(planningMenu)

    // Фильтры панели следуют выбору календаря: при каждом его изменении
    // применяем выбор к панели. Только при открытой панели.
    if (planningPanelVm != null) {
        // Keyed on both values: runs on first composition and again whenever the panel instance or
        // the effective selection changes, never on unrelated recompositions.
        LaunchedEffect(planningPanelVm, effectiveSelection) {
            planningPanelVm.apply(effectiveSelection)
        }

        // Уход с экрана: сбрасываем фильтры панели.
        DisposableEffect(planningPanelVm) {
            // Runs when the screen leaves composition and also when planningPanelVm changes, so
            // the old panel is reset to ALL_OFF before the new one gets the current selection.
            onDispose { planningPanelVm.apply(CalendarPlanningSelection.ALL_OFF) }
        }
    }

    // Проекция перенесённых в календарь элементов панели; без координатора — пусто.
    val planningItems: List<ProjectedActivity> =
        planningDropCoordinator?.projected?.collectAsStateWithLifecycle()?.value ?: emptyList()

    val coordinator = planningDropCoordinator
    val alertState = planningDropCoordinator?.alert?.collectAsStateWithLifecycle()
    val alert = alertState?.value
    val savingState = planningDropCoordinator?.isSaving?.collectAsStateWithLifecycle()
    // Without a coordinator nothing is ever saving.
    val saving = savingState?.value ?: false
    val coroutineScope = androidx.compose.runtime.rememberCoroutineScope()

    // При смене периода календаря координатор сбрасывает проекцию старого диапазона.
    if (coordinator != null) {
        // Also runs once on first composition with the current period, not only on later changes.
        androidx.compose.runtime.LaunchedEffect(period) {
            coordinator.clearIfPeriodChanged(period)
        }
    }

    // Бросок элементов панели в ячейку календаря передаётся координатору.
    val onDrop = { items: List<ProjectedActivity>, dropTime: LocalDateTime ->
        if (coordinator != null && items.isNotEmpty()) {
            // Launched on the composition-scoped scope, so a pending placement is cancelled when
            // this screen leaves composition.
            coroutineScope.launch {
                // The lambda captures the uiState of the composition that created it; a drop uses
                // that snapshot, not state read at launch time.
                coordinator.placeDrop(items, dropTime, uiState)
            }
        }
    }

    val onPlanningApply = {
        if (coordinator != null && planningPanelVm != null) {
            // Применяем план и пересинхронизируем панель.
            coroutineScope.launch {
                // resync runs only after applyPlan returns; if applyPlan throws, the coroutine
                // ends and the panel is not resynced.
                coordinator.applyPlan()
                planningPanelVm.resync()
            }
        }
    }

    val onCancelDrag = {
        if (coordinator != null) {
            coordinator.cancel()
        }
    }

    val onDismissAlert: () -> Unit = { coordinator?.dismissAlert() }

    // Содержимое панели планирования; есть только при заданной [planningPanelVm].
    val planningContent: (@androidx.compose.runtime.Composable (PlanningDragState, (List<ProjectedActivity>, LocalDateTime) -> Unit) -> Unit)? =
        planningPanelVm?.let { panelVm ->
            { dragState, drop -> planningOverlay(panelVm, coordinator, dragState, drop) }
        }

    val alertText = planningAlertText(alert)
    val durationMin = provider.profile.calendar.planning.durationMin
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

const val PLANNING_LABEL_DURATION_MIN_DEFAULT = 30

private const val PLANNING_PANEL_ANIMATION_MS = 200
