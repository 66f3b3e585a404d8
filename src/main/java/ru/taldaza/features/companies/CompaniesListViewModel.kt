package ru.taldaza.features.companies

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import ru.taldaza.data.database.DatabaseError
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ListItem
import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.filter.Filter
import ru.taldaza.domain.filter.FilterRowSpec
import ru.taldaza.domain.filter.FilterValueStore
import ru.taldaza.domain.repository.CompanyRepository
import ru.taldaza.domain.repository.ListConfigRepository
import ru.taldaza.domain.usecase.BuildListItemsUseCase
import ru.taldaza.features.editors.filters.AppliedFilterChip

/**
 * ViewModel списка компаний.
 *
 * 1. Реактивно читает `Company`.
 * 2. Получает колонки, сортировку и фильтр-строки через `ListConfigRepository`
 *    и applied-фильтры из `FilterValueStore`.
 * 3. `BuildListItemsUseCase.buildCompanies` превращает companies в `ImmutableList<ListItem>`.
 * 4. Комбинирует `items + totalCompanies + query` в `CompaniesListUiState`
 *    с discriminator по trim(query).startsWith('$').
 *
 * Query debounced, downstream compose идёт на `Dispatchers.Default`.
 * Ошибки пайплайна → `DatabaseError` в `Error(DatabaseError)`.
 */
@HiltViewModel
class CompaniesListViewModel @Inject constructor(
    private val companiesRepo: CompanyRepository,
    private val listConfigRepo: ListConfigRepository,
    private val filterValueStore: FilterValueStore,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query

    /**
     * Selection hoisted through SavedStateHandle so it survives
     * config-change + process death.
     */
    val selectedCompanyID: StateFlow<Long?> =
        savedStateHandle.getStateFlow<Long?>(KEY_SELECTED_COMPANY_ID, null)

    /**
     * Stored undebounced; only uiState applies the debounce.
     */
    fun onQueryChange(text: String) {
        _query.value = text
    }

    fun onSelect(id: Long) {
        savedStateHandle[KEY_SELECTED_COMPANY_ID] = id
    }

    /** Shown columns, ordered by position. */
    val visibleColumns: StateFlow<ImmutableList<ColumnSpec>> =
        listConfigRepo.observeColumns(ListName.COMPANIES_FIELDS)
            .map { cols -> cols.filter { it.isShown }.sortedBy { it.position }.toImmutableList() }
            .flowOn(Dispatchers.Default)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())

    /** Applied filters observed end-to-end for the Toolbar chips row. */
    val appliedFilters: StateFlow<List<Filter>> = filterValueStore
        .observe(ListName.COMPANIES_FILTER)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Filter row specs for the companies list — used for chip label lookup
     * (`dbFieldName → columnNameKey`).
     */
    val filterRowSpecs: StateFlow<List<FilterRowSpec>> =
        listConfigRepo.observeFilterRows(ListName.COMPANIES_FILTER)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Ready-to-render chips for the Toolbar filter row. `columnNameKey` is resolved via
     * the spec set; filters without a matching spec fall back to their `field` key.
     */
    val appliedChips: StateFlow<ImmutableList<AppliedFilterChip>> =
        combine(appliedFilters, filterRowSpecs) { filters, specs ->
            filters
                .distinctBy { fieldNameOf(it) }
                .map { filter ->
                    val field = fieldNameOf(filter)
                    // When several specs share a dbFieldName the first one wins; without a match
                    // the raw field becomes the label.
                    val labelKey = specs.firstOrNull { it.dbFieldName == field }?.columnNameKey ?: field
                    AppliedFilterChip(field, "$labelKey: ${chipValueOf(filter)}")
                }
                .toImmutableList()
        }
            .flowOn(Dispatchers.Default)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())

    /**
     * combine emits only after all five sources have emitted once, so Loading stays until then.
     * The 250 ms debounce turns a burst of typing into one rebuild. After catch emits Error the
     * flow completes, and the state stays Error until stateIn restarts it after 5 s with no
     * subscribers.
     */
    val uiState: StateFlow<CompaniesListUiState> =
        combine(
            companiesRepo.observeAll(),
            listConfigRepo.observeColumns(ListName.COMPANIES_FIELDS),
            filterValueStore.observe(ListName.COMPANIES_FILTER),
            listConfigRepo.observeSort(ListName.COMPANIES_SORTING),
            _query.debounce(250),
        ) { companies, columns, applied, sort, query ->
            // searchable-колонки берутся из ListConfig и пересчитываются
            // при каждом фронте combine.
            val searchable = columns.filter { it.isSearchable }.map { it.alias }
            val items = BuildListItemsUseCase.buildCompanies(
                items = companies,
                filters = applied,
                query = query,
                sortKeys = sort,
                searchable = searchable,
                columns = columns,
            )
            // Carries the same debounced query used to build items, so deriveUiState judges the
            // result against that query rather than the live text.
            Triple(items.toImmutableList(), companies.size, query)
        }
            .flowOn(Dispatchers.Default)
            .map { (items, total, query) -> deriveUiState(items, total, query) }
            // Ошибки пайплайна отдаются как Error state.
            .catch { t -> emit(CompaniesListUiState.Error(mapPipelineError(t))) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CompaniesListUiState.Loading)

    /** Clears the search query and all applied filters. */
    fun resetFilters() {
        // The query resets at once, but uiState sees it only after the debounce.
        _query.value = ""
        filterValueStore.save(emptyList(), ListName.COMPANIES_FILTER)
    }

    /** Chip-by-chip removal. `field` = `Filter.field` discriminator. */
    fun removeAppliedFilter(field: String) {
        // Removes every filter with that field, not only the first. It reads the cached
        // appliedFilters value, which is the empty list until the first emission.
        val remaining = appliedFilters.value.filterNot { fieldNameOf(it) == field }
        filterValueStore.save(remaining, ListName.COMPANIES_FILTER)
    }

    /**
     * Unlike resetFilters, the search query is left as is.
     */
    fun clearAllAppliedFilters() {
        filterValueStore.save(emptyList(), ListName.COMPANIES_FILTER)
    }

    /**
     * This when has no else branch, so a new Filter subclass fails to compile until a branch is
     * added here and in chipValueOf.
     */
    private fun fieldNameOf(f: Filter): String = when (f) {
        is Filter.StringF -> f.field
        is Filter.NumberF -> f.field
        is Filter.SingleSelect -> f.field
        is Filter.MultiSelect -> f.field
        is Filter.DateF -> f.field
        is Filter.SingleSelectId -> f.field
        is Filter.MultiSelectId -> f.field
    }

    /**
     * Human-facing chip payload. The `"label: value"` text is composed by the
     * caller — this just surfaces a compact value slice per Filter subclass.
     */
    private fun chipValueOf(f: Filter): String = when (f) {
        is Filter.StringF -> f.pattern
        is Filter.NumberF -> formatRange(f.from?.toString(), f.to?.toString())
        is Filter.SingleSelect -> f.value ?: ""
        is Filter.MultiSelect -> f.values.size.toString()
        is Filter.DateF -> formatRange(f.from?.toString(), f.to?.toString())
        is Filter.SingleSelectId -> f.id?.toString() ?: ""
        is Filter.MultiSelectId -> f.ids.size.toString()
    }

    /**
     * For example ("1", "5") gives "1 … 5", (null, "5") gives "≤ 5", and (null, null) gives an
     * empty string.
     */
    private fun formatRange(from: String?, to: String?): String = when {
        from != null && to != null -> "$from … $to"
        from != null -> "≥ $from"
        to != null -> "≤ $to"
        else -> ""
    }

    companion object {
        /**
         * This is the SavedStateHandle key for the restored selection, so renaming it drops any
         * selection saved under the old key.
         */
        const val KEY_SELECTED_COMPANY_ID = "selectedCompanyID"

        /**
         * `e.message` → `OpenFailed.sqliteMessage`, falling back to the class simple name.
         */
        fun mapPipelineError(e: Throwable): DatabaseError = when (e) {
            is DatabaseError -> e
            else -> DatabaseError.OpenFailed(
                file = File("companies.observeAll"),
                reason = e.message ?: e.javaClass.simpleName,
                underlying = e,
            )
        }

        /**
         * Distinguishes advanced locator search ("$…") from default substring search
         * so an empty locator result is not reported as "No data".
         */
        fun deriveUiState(
            items: ImmutableList<ListItem>,
            totalCompanies: Int,
            query: String,
        ): CompaniesListUiState = when {
            // Checked first so an empty result for a query like "  $abc" (trimmed before the '$'
            // test) reports the locator reason, not FILTERED_OUT or NO_DATA.
            query.trim().startsWith('$') && items.isEmpty() ->
                CompaniesListUiState.Empty(CompaniesEmptyReason.ADVANCED_SEARCH_STUB)
            // totalCompanies is the count before filters and search, so a positive total with no
            // items means the filters or query hid every row.
            items.isEmpty() && totalCompanies > 0 ->
                CompaniesListUiState.Empty(CompaniesEmptyReason.FILTERED_OUT)
            items.isEmpty() ->
                CompaniesListUiState.Empty(CompaniesEmptyReason.NO_DATA)
            else ->
                CompaniesListUiState.Ready(items, totalCompanies, items.size)
        }
    }
}
