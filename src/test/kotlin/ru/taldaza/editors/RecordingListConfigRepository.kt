/*
 * Implements ListConfigRepository for the editor tests, with only the two write methods doing
 * anything. Both writes throw failWith whenever it is set; because it is a var, a test can switch
 * failure on or off between calls. A successful updateSort appends the list and keys to sortWrites
 * in call order, while updateColumns keeps nothing. Every read method throws
 * IllegalStateException.
 */
package ru.taldaza.editors

import kotlinx.coroutines.flow.Flow
import ru.taldaza.domain.entity.ColumnEdit
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.entity.SortKeyEdit
import ru.taldaza.domain.filter.Filter
import ru.taldaza.domain.filter.FilterRowSpec
import ru.taldaza.domain.repository.ListConfigRepository
import ru.taldaza.domain.sort.SortKey

/** Test stand-in: records what the editors write; [failWith] makes the writes throw. */
class RecordingListConfigRepository(var failWith: Throwable? = null) : ListConfigRepository {
    /**
     * Only successful sort writes are added, one pair per call.
     */
    val sortWrites = mutableListOf<Pair<ListName, List<SortKeyEdit>>>()

    /**
     * Returns without recording anything when no failure is set.
     */
    override suspend fun updateColumns(list: ListName, columns: List<ColumnEdit>) {
        failWith?.let { throw it }
    }

    override suspend fun updateSort(list: ListName, keys: List<SortKeyEdit>) {
        failWith?.let { throw it }
        // Reached only when failWith is null, so a failed write leaves no entry.
        sortWrites += list to keys
    }

    /**
     * Each read throws IllegalStateException with "unused", so any test path that reads the
     * configuration fails at once.
     */
    override fun observeFilters(list: ListName): Flow<List<Filter>> = error("unused")
    override suspend fun loadFilters(list: ListName): List<Filter> = error("unused")
    override suspend fun loadFilterRows(list: ListName): List<FilterRowSpec> = error("unused")
    override fun observeFilterRows(list: ListName): Flow<List<FilterRowSpec>> = error("unused")
    override fun observeSort(list: ListName): Flow<List<SortKey>> = error("unused")
    override suspend fun loadSort(list: ListName): List<SortKey> = error("unused")
    override suspend fun loadSortDefaults(list: ListName): List<SortKey> = error("unused")
    override fun observeColumns(list: ListName): Flow<List<ColumnSpec>> = error("unused")
    override suspend fun loadColumns(list: ListName): List<ColumnSpec> = error("unused")
}
