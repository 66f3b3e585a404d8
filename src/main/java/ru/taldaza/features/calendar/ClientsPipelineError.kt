/*
 * Handles any failure in the clients pipeline by emitting the Error state.
 */
package ru.taldaza.features.calendar

import kotlinx.coroutines.flow.FlowCollector

internal val clientsPipelineError: suspend (FlowCollector<PlanningPanelUiState>, Throwable) -> Unit = { collector, _ ->
  collector.emit(PlanningPanelUiState.Error)
}
