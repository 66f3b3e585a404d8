/*
 * Declares the view settings of a list screen, each keyed by ListName: filters, filter rows, sort
 * keys and column layout. Every group offers a reactive Flow alongside a one-shot suspend load.
 */
package ru.taldaza.domain.repository

import kotlinx.coroutines.flow.Flow
import ru.taldaza.domain.entity.ColumnEdit
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.entity.SortKeyEdit
import ru.taldaza.domain.filter.Filter
import ru.taldaza.domain.filter.FilterRowSpec
import ru.taldaza.domain.sort.SortKey

/** Настройки представления экрана списка: фильтры, сортировка, раскладка колонок. */
interface ListConfigRepository {
    fun observeFilters(list: ListName): Flow<List<Filter>>
    suspend fun loadFilters(list: ListName): List<Filter>

    /** Строки фильтров экрана списка. */
    suspend fun loadFilterRows(list: ListName): List<FilterRowSpec>
    fun observeFilterRows(list: ListName): Flow<List<FilterRowSpec>>

    fun observeSort(list: ListName): Flow<List<SortKey>>
    suspend fun loadSort(list: ListName): List<SortKey>
    /**
     * Only sort and columns can be written here, and writes take SortKeyEdit rather than the
     * SortKey type that the reads return.
     */
    suspend fun updateSort(list: ListName, keys: List<SortKeyEdit>)

    /** Сортировка списка по умолчанию. */
    suspend fun loadSortDefaults(list: ListName): List<SortKey>

    fun observeColumns(list: ListName): Flow<List<ColumnSpec>>
    suspend fun loadColumns(list: ListName): List<ColumnSpec>
    /**
     * Writes take ColumnEdit values, while reads yield ColumnSpec.
     */
    suspend fun updateColumns(list: ListName, columns: List<ColumnEdit>)
}
