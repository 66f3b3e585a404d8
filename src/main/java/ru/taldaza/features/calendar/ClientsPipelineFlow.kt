/*
 * Wraps the upstream clients Inputs flow; each collection attaches a fresh collector, so the model
 * is updated only while someone collects.
 */
package ru.taldaza.features.calendar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ClientsPipelineFlow(private val upstream: Flow<PlanningPanelViewModel.Inputs>, private val model: PlanningPanelViewModel) : Flow<PlanningPanelUiState> {
  override suspend fun collect(collector: FlowCollector<PlanningPanelUiState>) {
    upstream.collect(ClientsPipelineCollector(collector, model))
  }
}
