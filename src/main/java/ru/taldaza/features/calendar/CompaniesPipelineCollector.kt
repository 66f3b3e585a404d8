/*
 * Turns each company emission paired with its Inputs into a panel state. It refreshes the model's
 * visible column lists and stored inputs, then emits the built state downstream.
 */
package ru.taldaza.features.calendar

import kotlinx.coroutines.flow.FlowCollector

class CompaniesPipelineCollector(private val downstream: FlowCollector<PlanningPanelUiState>, private val model: PlanningPanelViewModel) : FlowCollector<Pair<PlanningPanelViewModel.CompaniesEmission, PlanningPanelViewModel.Inputs>> {
  override suspend fun emit(value: Pair<PlanningPanelViewModel.CompaniesEmission, PlanningPanelViewModel.Inputs>) {
    val (emission, inputs) = value
    // The company columns come from the emission, while the client columns come from the paired
    // Inputs.
    model._visibleColumns.value = model.visible(emission.columns)
    model._visibleClientColumns.value = model.visible(inputs.clientColumns)
    model.inputs = inputs
    // Mode, target flag, expanded ids and availability are read from the model at each emission.
    val state = PlanningPanelViewModel.makeState(
      mode = model._mode.value,
      targetOnly = model.targetOnly,
      expandedCompanyIds = model._expandedCompanyIds.value,
      inputs = inputs,
      availability = model.availability,
    )
    downstream.emit(state)
  }
}
