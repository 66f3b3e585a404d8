/*
 * Pairs a company emission with Inputs holding the client data plus the emission's query, items,
 * total and types.
 */
package ru.taldaza.features.calendar

import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ContactListEntry

internal val companiesPipelineInputs: suspend (
  PlanningPanelViewModel.CompaniesEmission,
  List<ContactListEntry>,
  List<ColumnSpec>,
) -> Pair<PlanningPanelViewModel.CompaniesEmission, PlanningPanelViewModel.Inputs> = { emission, clients, clientColumns ->
  emission to PlanningPanelViewModel.Inputs(
    clientColumns = clientColumns,
    clientEntries = clients,
    query = emission.query,
    companyItems = emission.items,
    totalCompanies = emission.totalCompanies,
    companyTypes = emission.companyTypes,
  )
}
