/*
 * Packs client entries, columns, filters, sort keys and the query into one Inputs value for the
 * clients pipeline.
 */
package ru.taldaza.features.calendar

import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ContactListEntry
import ru.taldaza.domain.filter.Filter
import ru.taldaza.domain.sort.SortKey

internal val clientsPipelineInputs: suspend (
  List<ContactListEntry>,
  List<ColumnSpec>,
  List<Filter>,
  List<SortKey>,
  String,
) -> PlanningPanelViewModel.Inputs = { clients, columns, filters, sorts, query ->
  PlanningPanelViewModel.Inputs(
    clientColumns = columns,
    clientEntries = clients,
    clientFilters = filters,
    clientSort = sorts,
    clientSearchable = columns.filter { it.isSearchable }.map { it.alias },
    query = query,
  )
}
