/*
 * Turns each client Inputs emission into a panel state: it refreshes the model's visible column
 * lists and stored inputs, then emits the built state downstream.
 */
package ru.taldaza.features.calendar

import kotlinx.coroutines.flow.FlowCollector

class ClientsPipelineCollector(private val downstream: FlowCollector<PlanningPanelUiState>, private val model: PlanningPanelViewModel) : FlowCollector<PlanningPanelViewModel.Inputs> {
  override suspend fun emit(value: PlanningPanelViewModel.Inputs) {
    // On this path both visible lists are derived from the client columns.
    model._visibleColumns.value = model.visible(value.clientColumns)
    model._visibleClientColumns.value = model.visible(value.clientColumns)
    model.inputs = value
    // The state is built from the new inputs plus the model's mode, target flag, expanded ids and
    // availability as they are now.
    val state = PlanningPanelViewModel.makeState(
      mode = model._mode.value,
      targetOnly = model.targetOnly,
      expandedCompanyIds = model._expandedCompanyIds.value,
      inputs = value,
      availability = model.availability,
    )
    downstream.emit(state)
  }
}
