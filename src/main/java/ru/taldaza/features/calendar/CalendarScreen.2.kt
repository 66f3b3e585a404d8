package ru.taldaza.features.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * remember keyed on coordinator keeps one callback across recompositions and rebuilds it only when
 * the coordinator changes.
 */
@Composable
private fun planningPanelContent(
    model: PlanningPanelViewModel,
    coordinator: PlanningDropCoordinator?,
    dragState: PlanningDragState,
    onDrop: (List<DropPayload>, LocalDateTime) -> Unit
): Unit = PlanningPanel(
        model = model,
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
    payloads: List<DropPayload>,
    slotStart: LocalDateTime
) {
    // Without a coordinator, drops are ignored and no coroutine is launched.
    if (coordinator != null) {
        // The activity list is read once, at drop time, before the coroutine starts. Any state
        // other than Loaded gives an empty list.
        val existing = (state.value as? CalendarUiState.Loaded)?.activities.orEmpty()
        scope.launch {
            handlePlanningDrop(coordinator, payloads, slotStart, existing)
        }
    }
}

private fun onPlanningPanelAction(
    coordinator: PlanningDropCoordinator?,
    scope: CoroutineScope,
    model: PlanningPanelViewModel
) { if (coordinator != null) scope.launch { handlePlanningPanel(coordinator, model) } }

/**
 * For NotFittingDay the count is passed twice: once to pick the plural form and once as the format
 * argument.
 */
@Composable
private fun planningAlertText(alert: PlanningDropAlert?): String? = when (alert) {
    // No alert yields null text.
    null -> null
    is PlanningDropAlert.SameDay -> {
        // Conflicts are listed one per line.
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
    PlanningDropAlert.NoPlannableTargets ->
        stringResource(R.string.calendar_planning_alert_no_available_clients)
    is PlanningDropAlert.NotFittingDay ->
        pluralStringResource(
            R.plurals.calendar_planning_alert_not_fitting_day,
            alert.count,
            alert.count,
        )
    PlanningDropAlert.LoadError ->
        stringResource(R.string.calendar_error_subtitle)
    PlanningDropAlert.Overlap ->
        stringResource(R.string.calendar_planning_alert_overlap)
}
