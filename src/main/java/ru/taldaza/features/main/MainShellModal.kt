/*
 * Describes which editor modal the main shell shows, and gives each variant the list it edits and
 * the starting data its editor needs. Because the interface is sealed, a when over it can cover
 * every variant without an else.
 */
package ru.taldaza.features.main

import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.filter.Filter
import ru.taldaza.domain.filter.FilterRowSpec
import ru.taldaza.domain.sort.SortKey

sealed interface MainShellModal {
    data class Filters(
        val listName: ListName,
        val initialFilters: List<Filter>,
        val rowSpecs: List<FilterRowSpec>,
    ) : MainShellModal

    data class Columns(
        val listName: ListName,
        val initialColumns: List<ColumnSpec>,
    ) : MainShellModal

    data class Sort(
        val listName: ListName,
        val sortableVisible: List<ColumnSpec>,
        val existing: List<SortKey>,
        val defaults: List<SortKey>,
    ) : MainShellModal
}
