package ru.taldaza.features.calendar

import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.filter.Filter
import ru.taldaza.domain.sort.SortKey
import ru.taldaza.domain.usecase.BuildListItemsUseCase

/**
 * Assembles the companies-tab input: builds filter/sort-applied
 * [ru.taldaza.domain.entity.ListItem]s via
 * [BuildListItemsUseCase.buildCompanies], the total company count, the
 * collected search text, the column spec set, and the
 * `companyId -> companyTypeName` index.
 *
 * @param companies The full (unfiltered) company list; source of both the
 *   filtered items and the total count.
 * @param columnSpecs Column spec set; its searchable aliases drive the
 *   search, and it is passed through to the use case and cached on the
 *   emission.
 * @param filters Currently applied filters.
 * @param sortKeys Currently applied sort keys.
 * @param searchText The collected search-field text.
 * @return A single [PlanningPanelViewModel.CompaniesEmission] carrying the
 *   filter/sort-applied items, the unfiltered total, the search text, the
 *   column specs, and the company type index (companies without a type
 *   name are left out).
 */
internal suspend fun companiesInput(
    companies: List<Company>,
    columnSpecs: List<ColumnSpec>,
    filters: List<Filter>,
    sortKeys: List<SortKey>,
    searchText: String,
): PlanningPanelViewModel.CompaniesEmission {
    // Only columns flagged searchable contribute aliases, while the full spec list is still passed
    // to the use case separately.
    val searchableAliases = columnSpecs
        .filter { it.isSearchable }
        .map { it.alias }
    val items = BuildListItemsUseCase.buildCompanies(
        companies,
        filters,
        searchText,
        sortKeys,
        searchableAliases,
        columnSpecs,
    )
    // The count comes from the unfiltered list, so it stays the total while filters hide items.
    // Companies with a null type name are skipped: three companies with one untyped give a
    // two-entry index. On duplicate ids, toMap keeps the last pair.
    return PlanningPanelViewModel.CompaniesEmission(
        items,
        companies.size,
        searchText,
        columnSpecs,
        companies
            .mapNotNull { company -> company.companyTypeName?.let { company.id to it } }
            .toMap(),
    )
}
