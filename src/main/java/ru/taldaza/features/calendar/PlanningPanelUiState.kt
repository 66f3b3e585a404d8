/*
 * Models the planning panel as one of four states: loading, error, empty with a reason, or ready
 * with rows to draw.
 */
package ru.taldaza.features.calendar

import androidx.compose.runtime.Immutable
import kotlinx.collections.immutable.ImmutableList

/**
 * UI-состояние панели планирования.
 */
@Immutable
sealed interface PlanningPanelUiState {
    data object Loading : PlanningPanelUiState
    /**
     * The reason tells whether there is no data or all of it is filtered out.
     */
    data class Empty(val reason: PlanningPanelEmptyReason) : PlanningPanelUiState
    data object Error : PlanningPanelUiState
    data class Ready(val rows: ImmutableList<PlanningPanelRow>) : PlanningPanelUiState
}
