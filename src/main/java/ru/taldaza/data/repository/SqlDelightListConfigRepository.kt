/*
 * Stores per-list column, sort and filter configuration as rows of one customizable-column table
 * keyed by the ListName raw value, and serves them back as domain entities. Each read, whether
 * one-shot or a Flow, selects the list's rows, converts them with toRaw and passes them to
 * CustomizableColumnParser, together with the alias set of the list's client or company family
 * where the parser takes one. When parsing yields nothing, a bundled JSON file under defaultsRoot
 * is read through DefaultsLoader instead, and any exception there is logged and turned into an
 * empty list by orEmptyLogged. Writes delete and reinsert all of a list's rows inside one
 * transaction.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import ru.taldaza.data.SelectByListName
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.CustomizableColumnParser
import ru.taldaza.data.database.DefaultsLoader
import ru.taldaza.data.database.RawCustomizableColumnRow
import ru.taldaza.data.repository.mapper.toColumnSpec
import ru.taldaza.data.repository.mapper.toSortKey
import ru.taldaza.domain.entity.ColumnEdit
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.entity.SortKeyEdit
import ru.taldaza.domain.filter.Filter
import ru.taldaza.domain.filter.FilterRowSpec
import ru.taldaza.domain.repository.ListConfigRepository
import ru.taldaza.domain.sort.SortKey
import timber.log.Timber
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * [ListConfigRepository] backed by the `CustomizableColumn` queries.
 *
 * ## Reads
 *
 * Rows for a [ListName] are handed to [CustomizableColumnParser] and mapped
 * to domain entities. When nothing usable is stored, the bundled JSON
 * defaults for that [ListName] are used instead.
 *
 * ## Writes
 *
 * Multi-row "replace" semantics:
 *
 *  1. Delete every row matching [ListName].
 *  2. Insert one row per element of the input list with IDs allocated
 *     sequentially via `nextId()`.
 *
 * Both steps run in a single transaction.
 */
@Singleton
class SqlDelightListConfigRepository @Inject constructor(
    private val database: WhiteboxDatabase,
    private val defaultsRoot: File,
) : ListConfigRepository {

    /**
     * The fallback depends on the parsed result, not the raw row count, so stored rows that all
     * fail parsing or mapping also lead to the bundled defaults.
     */
    override suspend fun loadColumns(list: ListName): List<ColumnSpec> = withContext(Dispatchers.IO) {
        val rows = database.customizableColumnQueries
            .selectByListName(list.raw)
            .executeAsList()
        // The alias set depends only on whether the list is in the client or company family, as
        // chosen by aliases().
        val aliases = list.aliases()
        val parsed = CustomizableColumnParser
            .parse(rows.map { it.toRaw() }, aliases)
            .mapNotNull { it.toColumnSpec() }
        if (parsed.isNotEmpty()) return@withContext parsed
        // DB empty → fall back to bundled JSON default for this ListName.
        val kind = list.defaultsKindForColumns() ?: return@withContext emptyList()
        // A missing file gives an empty list without logging, while a parse or read exception is
        // logged by orEmptyLogged and also gives an empty list.
        runCatching {
            val file = DefaultsLoader.fileFor(kind, defaultsRoot)
            if (!file.exists()) emptyList()
            else DefaultsLoader.loadColumns(file).mapNotNull { it.toColumnSpec() }
        }.orEmptyLogged("loadColumns.defaults")
    }

    /**
     * Aliases and the defaults kind are computed once when the Flow is built. Each re-emission of
     * the query repeats the parse-then-fallback logic of loadColumns.
     */
    override fun observeColumns(list: ListName): Flow<List<ColumnSpec>> {
        val aliases = list.aliases()
        val kind = list.defaultsKindForColumns()
        return database.customizableColumnQueries
            .selectByListName(list.raw)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { rows ->
                val parsed = CustomizableColumnParser
                    .parse(rows.map { it.toRaw() }, aliases)
                    .mapNotNull { it.toColumnSpec() }
                // ifEmpty runs the lambda only when parsed is empty, so the defaults file is not
                // touched while stored columns exist.
                parsed.ifEmpty {
                    if (kind == null) emptyList()
                    else runCatching {
                        val file = DefaultsLoader.fileFor(kind, defaultsRoot)
                        if (!file.exists()) emptyList()
                        else DefaultsLoader.loadColumns(file).mapNotNull { it.toColumnSpec() }
                    }.orEmptyLogged("observeColumns.defaults")
                }
            }
    }

    /**
     * Rows for which toSortKey returns null are skipped. Stored keys are returned sorted by
     * position, so positions 2, 0, 1 come back as 0, 1, 2. Defaults are returned in the order
     * loadSorting yields them.
     */
    override suspend fun loadSort(list: ListName): List<SortKey> = withContext(Dispatchers.IO) {
        val rows = database.customizableColumnQueries
            .selectByListName(list.raw)
            .executeAsList()
        val aliases = list.aliases()
        val parsed = rows.mapNotNull { CustomizableColumnParser.toSortKey(it.toRaw(), aliases) }
        if (parsed.isNotEmpty()) return@withContext parsed.sortedBy { it.position }
        val kind = list.defaultsKindForSorting() ?: return@withContext emptyList()
        runCatching {
            val file = DefaultsLoader.fileFor(kind, defaultsRoot)
            if (!file.exists()) emptyList()
            else DefaultsLoader.loadSorting(file).map { it.toSortKey() }
        }.orEmptyLogged("loadSort.defaults")
    }

    /**
     * Replaces the whole list, so passing an empty columns list leaves no rows and later reads
     * fall back to the defaults.
     */
    override suspend fun updateColumns(list: ListName, columns: List<ColumnEdit>) = withContext(Dispatchers.IO) {
        // One timestamp per call, so every row written together carries the same clientStamp.
        val now = System.currentTimeMillis()
        // Delete and inserts share one transaction, so an exception in any insert also rolls back
        // the delete.
        database.customizableColumnQueries.transaction {
            database.customizableColumnQueries.deleteByListName(list.raw)
            // Allocate IDs sequentially starting from nextId().
            var nextId = database.customizableColumnQueries.nextId().executeAsOne()
            for (col in columns) {
                // Clamp to a minimum width of 40.
                val clampedWidth = maxOf(40L, col.width.toLong())
                database.customizableColumnQueries.insertColumnWithId(
                    id = nextId,
                    listName = list.raw,
                    dbFieldName = col.dbFieldName,
                    columnName = col.columnName,
                    fieldType = col.fieldType.toLong(),
                    fieldFormat = col.fieldFormat,
                    position = col.position.toLong(),
                    width = clampedWidth,
                    isShown = if (col.isShown) 1L else 0L,
                    alignment = col.alignment.toLong(),
                    clientStamp = now,
                )
                // The increment must stay inside the loop, otherwise every insert would reuse the
                // same ID.
                nextId += 1
            }
        }
    }

    /**
     * Same replace-all transaction as updateColumns. An empty keys list clears the list, so later
     * sort reads fall back to the defaults.
     */
    override suspend fun updateSort(list: ListName, keys: List<SortKeyEdit>) = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        database.customizableColumnQueries.transaction {
            database.customizableColumnQueries.deleteByListName(list.raw)
            var nextId = database.customizableColumnQueries.nextId().executeAsOne()
            for (k in keys) {
                // Sort keys reuse the column row layout. columnName repeats dbFieldName, the
                // direction is stored in alignment, fieldFormat holds the literal "sort", and
                // width and visibility get fixed values.
                database.customizableColumnQueries.insertColumnWithId(
                    id = nextId,
                    listName = list.raw,
                    dbFieldName = k.dbFieldName,
                    columnName = k.dbFieldName,
                    fieldType = 0L,
                    fieldFormat = "sort",
                    position = k.position.toLong(),
                    width = 40L,
                    isShown = 1L,
                    alignment = k.direction.toLong(),
                    clientStamp = now,
                )
                nextId += 1
            }
        }
    }

    /**
     * Reactive form of loadSort. Each emission re-parses the rows, sorts stored keys by position,
     * and falls back to the sorting defaults only when no key parsed.
     */
    override fun observeSort(list: ListName): Flow<List<SortKey>> {
        val aliases = list.aliases()
        val kind = list.defaultsKindForSorting()
        return database.customizableColumnQueries
            .selectByListName(list.raw)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { rows ->
                val parsed = rows.mapNotNull { CustomizableColumnParser.toSortKey(it.toRaw(), aliases) }
                when {
                    parsed.isNotEmpty() -> parsed.sortedBy { it.position }
                    kind != null -> runCatching {
                        val file = DefaultsLoader.fileFor(kind, defaultsRoot)
                        if (!file.exists()) emptyList()
                        else DefaultsLoader.loadSorting(file).map { it.toSortKey() }
                    }.orEmptyLogged("observeSort.defaults")
                    else -> emptyList()
                }
            }
    }

    /**
     * Ignores stored rows entirely and always reads the bundled sorting file for the list's
     * family.
     */
    override suspend fun loadSortDefaults(list: ListName): List<SortKey> = withContext(Dispatchers.IO) {
        val kind = list.defaultsKindForSorting() ?: return@withContext emptyList()
        runCatching {
            val file = DefaultsLoader.fileFor(kind, defaultsRoot)
            if (!file.exists()) emptyList() else DefaultsLoader.loadSorting(file).map { it.toSortKey() }
        }.orEmptyLogged("loadSortDefaults")
    }

    // Flat filter methods always return empty; filter data comes from
    // loadFilterRows / observeFilterRows.
    @Suppress("UNUSED_PARAMETER")
    override suspend fun loadFilters(list: ListName): List<Filter> = emptyList()

    /**
     * flowOf emits the single empty list once and then completes. It does not track database
     * changes.
     */
    @Suppress("UNUSED_PARAMETER")
    override fun observeFilters(list: ListName): Flow<List<Filter>> = flowOf(emptyList())

    /**
     * Filter rows are parsed without an alias set. The defaults apply only when parsing yields
     * nothing, and only the two filter ListNames have any.
     */
    override suspend fun loadFilterRows(list: ListName): List<FilterRowSpec> = withContext(Dispatchers.IO) {
        val rows = database.customizableColumnQueries
            .selectByListName(list.raw)
            .executeAsList()
        CustomizableColumnParser.parseFilterRows(rows.map { it.toRaw() })
            .ifEmpty { list.loadFilterDefaults() }
    }

    /**
     * Reactive form of loadFilterRows, re-parsing on each query emission.
     */
    override fun observeFilterRows(list: ListName): Flow<List<FilterRowSpec>> = database.customizableColumnQueries
        .selectByListName(list.raw)
        .asFlow()
        .mapToList(Dispatchers.IO)
        .map { rows ->
            CustomizableColumnParser.parseFilterRows(rows.map { it.toRaw() })
                .ifEmpty { list.loadFilterDefaults() }
        }

    /**
     * Bundled filter DTOs are turned into RawCustomizableColumnRow values with fixed id 0, width
     * 40, isShown true, alignment 0 and no direction. This way they go through the same
     * parseFilterRows path as stored rows. Non-filter lists return empty before any file access.
     */
    private fun ListName.loadFilterDefaults(): List<FilterRowSpec> {
        val kind = when (this) {
            ListName.CLIENTS_FILTER -> DefaultsLoader.Kind.CLIENT_FILTERS
            ListName.COMPANIES_FILTER -> DefaultsLoader.Kind.COMPANY_FILTERS
            else -> return emptyList()
        }
        return runCatching {
            val file = DefaultsLoader.fileFor(kind, defaultsRoot)
            if (!file.exists()) emptyList() else {
                val dtos = DefaultsLoader.loadFilters(file)
                val rawRows = dtos.map { dto ->
                    RawCustomizableColumnRow(
                        id = 0L,
                        listName = this.raw,
                        dbFieldName = dto.dbFieldName,
                        columnName = dto.columnName,
                        fieldType = dto.fieldType.toLong(),
                        fieldFormat = dto.fieldFormat,
                        position = dto.position.toLong(),
                        width = 40L,
                        isShown = true,
                        alignment = 0L,
                        direction = null,
                    )
                }
                CustomizableColumnParser.parseFilterRows(rawRows)
            }
        }.orEmptyLogged("loadFilterDefaults")
    }

    /**
     * Returns the defaults when [runCatching] succeeded; on failure logs the
     * exception via Timber at WARN and returns the empty list. Defaults
     * are best-effort — a corrupt JSON file should never crash the app.
     */
    private fun <T> Result<List<T>>.orEmptyLogged(site: String): List<T> {
        // The site label names the calling method in the warning, so the failing fallback can be
        // told apart in logs.
        exceptionOrNull()?.let { Timber.tag(LOG_TAG).w(it, "ListConfig defaults load failed at %s — falling back to empty list", site) }
        // Returns the success value unchanged, or the empty list after a failure.
        return getOrDefault(emptyList())
    }

    /**
     * The when has no else branch, so these six ListName cases cover every value. A new ListName
     * must be added here to compile.
     */
    private fun ListName.aliases(): Set<String> = when (this) {
        ListName.CLIENTS_FILTER,
        ListName.CLIENTS_FIELDS,
        ListName.CLIENTS_SORTING,
        -> CLIENT_ALIASES

        ListName.COMPANIES_FILTER,
        ListName.COMPANIES_FIELDS,
        ListName.COMPANIES_SORTING,
        -> COMPANY_ALIASES
    }

    /**
     * Maps [ListName] to the bundled JSON defaults resource used as a
     * fallback when the database is empty. Returns null for the
     * sorting ListNames; filter defaults are handled separately
     * via [loadFilterDefaults].
     */
    private fun ListName.defaultsKindForColumns(): DefaultsLoader.Kind? = when (this) {
        // Filter lists fall back to the column defaults of their family, so loadColumns on
        // CLIENTS_FILTER reads the CLIENT_COLUMNS file.
        ListName.CLIENTS_FIELDS, ListName.CLIENTS_FILTER -> DefaultsLoader.Kind.CLIENT_COLUMNS
        ListName.COMPANIES_FIELDS, ListName.COMPANIES_FILTER -> DefaultsLoader.Kind.COMPANY_COLUMNS
        ListName.CLIENTS_SORTING, ListName.COMPANIES_SORTING -> null
    }

    /**
     * Every ListName, including the fields and filter lists, maps to its family's sorting
     * defaults, so this mapping never yields null.
     */
    private fun ListName.defaultsKindForSorting(): DefaultsLoader.Kind? = when (this) {
        ListName.CLIENTS_FIELDS, ListName.CLIENTS_FILTER,
        ListName.CLIENTS_SORTING,
        -> DefaultsLoader.Kind.CLIENT_SORTING

        ListName.COMPANIES_FIELDS, ListName.COMPANIES_FILTER,
        ListName.COMPANIES_SORTING,
        -> DefaultsLoader.Kind.COMPANY_SORTING
    }

    companion object {
        /**
         * Timber tag used by orEmptyLogged for every defaults-load warning.
         */
        private const val LOG_TAG = "ListConfigRepo"

        /**
         * Column aliases accepted for the client lists.
         */
        internal val CLIENT_ALIASES = setOf(
            "FullName", "LastName", "FirstName", "MiddleName",
            "CompanyName",
            "SpecializationName", "PotentialCategoryName", "RegionName", "ClientTypeName",
            "CellPhone", "WorkPhone", "HomeEmail", "WorkEmail", "Position",
            "Birthday",
            "ID", "CompanyID", "GetLFM", "Company",
            "MarketingPeriodVisitProgressDF", "MarketingPeriodVisitProgressByContactDF",
            "CycleVisitProgressDF", "RatioMarketingPeriodVisitDF",
            "CycleVisitProgressSF",
        )

        /**
         * Column aliases accepted for the company lists.
         */
        internal val COMPANY_ALIASES = setOf(
            "Name", "CompanyTypeName", "CompanySubTypeName",
            "AddressFull", "RegionName",
            "NumberOfBeds", "NumberOfStores", "Rating",
            "ID",
            "MarketingPeriodVisitProgressDF", "CycleVisitProgressDF",
            "RatioMarketingPeriodVisitDF", "CycleVisitProgressSF",
        )
    }
}

/**
 * Any nonzero isShown counts as shown; direction is always null from this query.
 */
private fun SelectByListName.toRaw(): RawCustomizableColumnRow =
    RawCustomizableColumnRow(
        id = ID,
        listName = ListName,
        dbFieldName = DBFieldName,
        columnName = ColumnName,
        fieldType = FieldType,
        fieldFormat = FieldFormat,
        position = Position,
        width = Width,
        isShown = IsShown != 0L,
        alignment = Alignment,
        direction = null,
    )
