/*
 * Handles any failure in the companies pipeline by emitting the Error state.
 */
package ru.taldaza.features.calendar

import kotlinx.coroutines.flow.FlowCollector

internal val companiesPipelineError: suspend (FlowCollector<PlanningPanelUiState>, Throwable) -> Unit = { collector, _ ->
  collector.emit(PlanningPanelUiState.Error)
}
