/*
 * Wraps the upstream flow of company emission and Inputs pairs. Each collection attaches a fresh
 * collector, so the model changes only while collected.
 */
package ru.taldaza.features.calendar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CompaniesPipelineFlow(private val upstream: Flow<Pair<PlanningPanelViewModel.CompaniesEmission, PlanningPanelViewModel.Inputs>>, private val model: PlanningPanelViewModel) : Flow<PlanningPanelUiState> {
  override suspend fun collect(collector: FlowCollector<PlanningPanelUiState>) {
    upstream.collect(CompaniesPipelineCollector(collector, model))
  }
}
