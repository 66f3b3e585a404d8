package ru.taldaza.features.clients

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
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
import ru.taldaza.domain.repository.ClientRepository
import ru.taldaza.domain.repository.ListConfigRepository
import ru.taldaza.domain.usecase.BuildListItemsUseCase
import ru.taldaza.features.editors.filters.AppliedFilterChip

/**
 * Clients list screen. The assembled chain:
 *
 * ```
 * combine(
 *   clientsRepo.observeAll(),
 *   listConfigRepo.observeColumns(CLIENTS_FIELDS),
 *   filterValueStore.observe(CLIENTS_FILTER),
 *   listConfigRepo.observeSort(CLIENTS_SORTING),
 *   query debounced 250ms,
 * ) { BuildListItemsUseCase.buildClients(...) }
 *   .flowOn(Default)
 *   .map { deriveUiState(...) }
 *   .catch { Error(mapPipelineError(it)) }
 *   .stateIn(viewModelScope, WhileSubscribed(5s), Loading)
 * ```
 *
 * Tapping a card sets [selectedClientID]; the search box binds to [query]; the applied filters
 * are saved through [FilterValueStore].
 */
@dagger.hilt.android.lifecycle.HiltViewModel
class ClientsListViewModel @Inject constructor(
    private val clientsRepo: ClientRepository,
    private val listConfigRepo: ListConfigRepository,
    private val filterValueStore: FilterValueStore,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val _query = MutableStateFlow("")

    /** Search text. */
    val query: StateFlow<String> = _query

    /**
     * The `clientID` of the tapped card. Backed by [SavedStateHandle] so the selection survives
     * process death.
     */
    val selectedClientID: StateFlow<Long?> =
        savedStateHandle.getStateFlow(KEY_SELECTED_CLIENT_ID, null)

    /** Shown columns, ordered by position. */
    val visibleColumns: StateFlow<ImmutableList<ColumnSpec>> =
        listConfigRepo.observeColumns(ListName.CLIENTS_FIELDS)
            .map { cols -> cols.filter { it.isShown }.sortedBy { it.position }.toImmutableList() }
            .flowOn(Dispatchers.Default)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())

    /** The applied filters, saved through [FilterValueStore]. */
    val appliedFilters: StateFlow<List<Filter>> =
        filterValueStore.observe(ListName.CLIENTS_FILTER)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** The filter rows of the clients filter. */
    val filterRowSpecs: StateFlow<List<FilterRowSpec>> =
        listConfigRepo.observeFilterRows(ListName.CLIENTS_FILTER)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * The applied filters as tap-to-remove chips, one per field. The label is the column name key
     * from [filterRowSpecs] (or the field itself when no row matches) followed by a compact value.
     * Tapping a chip removes that filter ([removeAppliedFilter]); [clearAllAppliedFilters] clears all.
     */
    val appliedChips: StateFlow<ImmutableList<AppliedFilterChip>> =
        combine(appliedFilters, filterRowSpecs) { filters, rows ->
            filters.distinctBy { it.fieldNameOf() }.map { filter ->
                val field = filter.fieldNameOf()
                val row = rows.firstOrNull { it.dbFieldName == field }
                AppliedFilterChip(
                    fieldName = field,
                    label = "${row?.columnNameKey ?: field}: ${filter.chipValue()}",
                )
            }.toImmutableList()
        }
            .flowOn(Dispatchers.Default)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())

    val uiState: StateFlow<ClientsListUiState> = combine(
        clientsRepo.observeAll(),
        listConfigRepo.observeColumns(ListName.CLIENTS_FIELDS),
        filterValueStore.observe(ListName.CLIENTS_FILTER),
        listConfigRepo.observeSort(ListName.CLIENTS_SORTING),
        // Debounce only the search text so rapid typing re-runs the pipeline once.
        _query.debounce(250),
    ) { clients, columns, filters, sorts, text ->
        // The search targets only the columns marked searchable.
        val searchableAliases = columns.filter { it.isSearchable }.map { it.alias }
        Triple(
            BuildListItemsUseCase.buildClients(
                items = clients,
                filters = filters,
                query = text,
                sortKeys = sorts,
                searchable = searchableAliases,
                columns = columns,
            ).toImmutableList(),
            clients.size,
            text,
        )
    }
        .flowOn(Dispatchers.Default)
        .map { (items, totalClients, text) -> deriveUiState(items, totalClients, text) }
        .catch { e -> emit(ClientsListUiState.Error(mapPipelineError(e))) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ClientsListUiState.Loading)

    fun onQueryChange(text: String) {
        _query.value = text
    }

    /** Selects a card; persisted via SavedStateHandle. */
    fun onSelect(id: Long) {
        savedStateHandle[KEY_SELECTED_CLIENT_ID] = id
    }

    /** Clears the search text and all applied filters. */
    fun resetFilters() {
        _query.value = ""
        filterValueStore.save(emptyList(), ListName.CLIENTS_FILTER)
    }

    /** Drops every applied [Filter] whose field is [field] and saves the rest. */
    fun removeAppliedFilter(field: String) {
        val remaining = appliedFilters.value.filterNot { it.fieldNameOf() == field }
        filterValueStore.save(remaining, ListName.CLIENTS_FILTER)
    }

    /** Clears all applied filters at once. */
    fun clearAllAppliedFilters() {
        filterValueStore.save(emptyList(), ListName.CLIENTS_FILTER)
    }

    private fun Filter.fieldNameOf(): String = when (this) {
        is Filter.StringF -> field
        is Filter.NumberF -> field
        is Filter.SingleSelect -> field
        is Filter.MultiSelect -> field
        is Filter.DateF -> field
        is Filter.SingleSelectId -> field
        is Filter.MultiSelectId -> field
    }

    private fun Filter.chipValue(): String = when (this) {
        is Filter.StringF -> pattern
        is Filter.NumberF -> formatRange(from?.toString(), to?.toString())
        is Filter.SingleSelect -> value.orEmpty()
        is Filter.MultiSelect -> values.size.toString()
        is Filter.DateF -> formatRange(from?.toString(), to?.toString())
        is Filter.SingleSelectId -> id?.toString().orEmpty()
        is Filter.MultiSelectId -> ids.size.toString()
    }

    private fun formatRange(from: String?, to: String?): String = when {
        from != null && to != null -> "$from … $to"
        from != null -> "≥ $from"
        to != null -> "≤ $to"
        else -> ""
    }

    companion object {
        const val KEY_SELECTED_CLIENT_ID = "selectedClientID"

        /**
         * A query starting with `$` and no items gives [EmptyReason.ADVANCED_SEARCH_STUB]. Otherwise
         * an empty result is [EmptyReason.FILTERED_OUT] when the unfiltered roster (`totalClients`)
         * has clients and [EmptyReason.NO_DATA] when it is empty.
         */
        fun deriveUiState(
            items: ImmutableList<ListItem>,
            totalClients: Int,
            query: String,
        ): ClientsListUiState = when {
            query.trim().startsWith("$") && items.isEmpty() ->
                ClientsListUiState.Empty(EmptyReason.ADVANCED_SEARCH_STUB)
            items.isEmpty() ->
                if (totalClients > 0) ClientsListUiState.Empty(EmptyReason.FILTERED_OUT)
                else ClientsListUiState.Empty(EmptyReason.NO_DATA)
            else -> ClientsListUiState.Ready(
                items = items,
                total = totalClients,
                filtered = items.size,
            )
        }

        /**
         * Normalizes any pipeline failure to `DatabaseError`. A non-`DatabaseError` throwable is
         * wrapped in [DatabaseError.OpenFailed] with the cause preserved.
         */
        fun mapPipelineError(e: Throwable): DatabaseError =
            e as? DatabaseError
                ?: DatabaseError.OpenFailed(
                    file = File("clients.observeAll"),
                    reason = e.message ?: e::class.java.simpleName,
                    underlying = e,
                )
    }
}
