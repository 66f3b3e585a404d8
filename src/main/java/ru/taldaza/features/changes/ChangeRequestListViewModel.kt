package ru.taldaza.features.changes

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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import ru.taldaza.data.database.DatabaseError
import ru.taldaza.domain.changerequest.CRRequestType
import ru.taldaza.domain.changerequest.CRStatusAggregate
import ru.taldaza.domain.changerequest.ChangeRequestListItem
import ru.taldaza.domain.changerequest.ChangeRequestListOps
import ru.taldaza.domain.changerequest.ChangeRequestSort
import ru.taldaza.domain.repository.ChangeRequestListRepository

@HiltViewModel
class ChangeRequestListViewModel @Inject constructor(
    private val repository: ChangeRequestListRepository,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Unlike selectedId, the query, filters and sort live only in memory and return to defaults
     * after process recreation.
     */
    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query

    private val _statusFilter = MutableStateFlow<CRStatusAggregate?>(null)
    val statusFilter: StateFlow<CRStatusAggregate?> = _statusFilter

    private val _typeFilter = MutableStateFlow<CRRequestType?>(null)
    val typeFilter: StateFlow<CRRequestType?> = _typeFilter

    private val _companyTypeFilter = MutableStateFlow<String?>(null)
    val companyTypeFilter: StateFlow<String?> = _companyTypeFilter

    private val _sort = MutableStateFlow(ChangeRequestSort.NEW_FIRST)
    val sort: StateFlow<ChangeRequestSort> = _sort

    /**
     * `null` until the user picks a row. Kept in [SavedStateHandle]
     * so the selection survives recreation; it is cleared again once
     * the selected CR no longer exists.
     */
    val selectedId: StateFlow<Long?> =
        savedStateHandle.getStateFlow(key = KEY_SELECTED_ID, initialValue = null)

    /**
     * Single upstream Flow of all CRs, shared by every derived state.
     * `shareIn` with `WhileSubscribed(5s)` keeps the DB observer alive
     * 5 s after the last subscriber detaches and replays the latest list.
     */
    private val items: Flow<List<ChangeRequestListItem>> =
        repository.observeAll().shareIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(SUBSCRIPTION_TIMEOUT_MS),
            replay = 1,
        )

    /** Distinct non-null `company_type` values for the filter chip rail. */
    val availableCompanyTypes: StateFlow<ImmutableList<String>> = items
        .map { list -> list.mapNotNull { it.companyType }.distinct().sorted().toImmutableList() }
        .flowOn(Dispatchers.Default)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(SUBSCRIPTION_TIMEOUT_MS),
            initialValue = persistentListOf(),
        )

    /**
     * Combined screen state. `items` is the upstream DB subscription;
     * everything else is a local StateFlow so re-derivation is cheap.
     *
     * Filtering pipeline runs on Default:
     *   1. Apply aggregate status, request type, and company-type
     *      filters in one pass.
     *   2. Apply the debounced text query.
     *   3. Sort.
     *
     * `flowOn(Default)` keeps the whole pipeline off the main thread.
     * Errors flow into a `DatabaseError` so the screen has a single
     * error taxonomy.
     */
    val uiState: StateFlow<ChangeRequestListUiState> =
        combine(
            items,
            _query.debounce(QUERY_DEBOUNCE_MS),
            combine(_statusFilter, _typeFilter, _companyTypeFilter, _sort) { status, type, category, order ->
                Facets(status, type, category, order)
            },
        ) { all, q, facets ->
            val afterFacets = ChangeRequestListOps.filter(
                items = all,
                status = facets.status,
                type = facets.type,
                companyType = facets.companyType,
            )
            // Search runs after the facet pass, so it only scans rows that survived the filters.
            val afterQuery = ChangeRequestListOps.search(afterFacets, q)
            val sorted = ChangeRequestListOps.sort(afterQuery, facets.sort)
            // total is the size of the whole list before any facet or query, so the counts read as
            // "filtered of all".
            deriveUiState(
                visible = sorted.toImmutableList(),
                total = all.size,
            )
        }
            .flowOn(Dispatchers.Default)
            .catch { e -> emit(ChangeRequestListUiState.Error(mapPipelineError(e))) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(SUBSCRIPTION_TIMEOUT_MS),
                initialValue = ChangeRequestListUiState.Loading,
            )

    /**
     * Re-emits the detail Flow whenever the user picks a different
     * row. `flatMapLatest` cancels the previous DB subscription.
     */
    val detailState: StateFlow<ChangeRequestDetailState> =
        selectedId.flatMapLatest { id ->
            if (id == null) {
                flowOf<ChangeRequestDetailState>(ChangeRequestDetailState.Empty)
            } else {
                repository.observeDetail(id)
                    .map { details ->
                        when (details) {
                            // Writing null makes selectedId emit null, so flatMapLatest switches
                            // to the Empty branch and cancels this observeDetail subscription.
                            null -> {
                                // Selection points at a deleted CR —
                                // clear the saved id and bounce
                                // back to Empty.
                                savedStateHandle[KEY_SELECTED_ID] = null
                                ChangeRequestDetailState.Empty
                            }
                            else -> ChangeRequestDetailState.Loaded(details)
                        }
                    }
                    .onStart<ChangeRequestDetailState> {
                        // Emitted before the first detail row for each new id, so switching rows
                        // shows Loading instead of the previous row's details.
                        emit(ChangeRequestDetailState.Loading)
                    }
            }
        }
            .flowOn(Dispatchers.Default)
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(SUBSCRIPTION_TIMEOUT_MS),
                initialValue = ChangeRequestDetailState.Empty,
            )

    fun onQueryChange(text: String) {
        _query.value = text
    }

    fun onStatusFilter(status: CRStatusAggregate?) {
        _statusFilter.value = status
    }

    fun onTypeFilter(type: CRRequestType?) {
        _typeFilter.value = type
    }

    fun onCompanyTypeFilter(companyType: String?) {
        _companyTypeFilter.value = companyType
    }

    fun onSort(order: ChangeRequestSort) {
        _sort.value = order
    }

    /**
     * Selects a row by storing its id in [SavedStateHandle].
     */
    fun onSelect(id: Long) {
        // StateFlow skips equal values, so picking the already selected row does not restart the
        // detail subscription.
        savedStateHandle[KEY_SELECTED_ID] = id
    }

    /**
     * Sort order is left as is, so a reset keeps the user's chosen ordering. The cleared query
     * still passes through the debounce, so the list widens about 250 ms later while the facets
     * apply at once.
     */
    fun resetFilters() {
        _query.value = ""
        _statusFilter.value = null
        _typeFilter.value = null
        _companyTypeFilter.value = null
    }

    /**
     * Bundles the four local filters so the outer combine takes three typed sources instead of
     * six.
     */
    private data class Facets(
        val status: CRStatusAggregate?,
        val type: CRRequestType?,
        val companyType: String?,
        val sort: ChangeRequestSort,
    )

    companion object {
        /**
         * The same key is read by getStateFlow and written by onSelect and the deleted-CR branch.
         * Renaming it drops selections saved under the old key.
         */
        const val KEY_SELECTED_ID = "selectedChangeRequestId"
        /**
         * Only the text query is debounced. Keystrokes less than 250 ms apart collapse into one
         * recomputation.
         */
        private const val QUERY_DEBOUNCE_MS = 250L
        /**
         * Shared by the list upstream and every stateIn, so a brief loss of subscribers, such as a
         * configuration change, keeps the DB observer running.
         */
        private const val SUBSCRIPTION_TIMEOUT_MS = 5_000L

        fun deriveUiState(
            visible: ImmutableList<ChangeRequestListItem>,
            total: Int,
        ): ChangeRequestListUiState = when {
            // An empty result means NO_DATA only when the unfiltered list is empty too. For
            // example, total 12 with nothing visible gives FILTERED_OUT, and total 12 with 3
            // visible gives Ready with filteredCount 3.
            visible.isEmpty() && total <= 0 ->
                ChangeRequestListUiState.Empty(ChangeRequestEmptyReason.NO_DATA)
            visible.isEmpty() ->
                ChangeRequestListUiState.Empty(ChangeRequestEmptyReason.FILTERED_OUT)
            else ->
                ChangeRequestListUiState.Ready(
                    items = visible,
                    total = total,
                    filtered = visible.size,
                )
        }

        /**
         * Maps anything thrown by the list pipeline to a
         * [DatabaseError]. Pass-through for our own typed errors;
         * everything else becomes `OpenFailed` with a synthetic
         * token file so the screen has a single error taxonomy.
         */
        fun mapPipelineError(e: Throwable): DatabaseError = e as? DatabaseError
            ?: DatabaseError.OpenFailed(
                file = File("changeRequests.observeAll"),
                reason = e.message ?: e::class.java.simpleName,
                underlying = e,
            )
    }
}
