/*
 * Builds the contacts list screen state by combining five streams into one StateFlow: contacts,
 * column config, filter values, sort config and the debounced search query. The list is built off
 * the main thread, then mapped to an empty, ready or error state. The screen writes two inputs:
 * the query through a MutableStateFlow and the selected entry through SavedStateHandle. Both
 * derived flows keep running for five seconds after the last subscriber leaves.
 */
package ru.taldaza.features.contacts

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
import ru.taldaza.domain.entity.ContactListItem
import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.filter.FilterValueStore
import ru.taldaza.domain.repository.ContactListRepository
import ru.taldaza.domain.repository.ListConfigRepository
import ru.taldaza.domain.usecase.BuildListItemsUseCase

@dagger.hilt.android.lifecycle.HiltViewModel
class ContactsListViewModel @Inject constructor(
    private val contactsRepo: ContactListRepository,
    private val listConfigRepo: ListConfigRepository,
    private val filterValueStore: FilterValueStore,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Starts empty so the combine in uiState has a query value from the start.
     */
    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query

    // Selection lives in SavedStateHandle, not in UiState, so it survives process death.
    val selectedEntryId: StateFlow<String?> =
        savedStateHandle.getStateFlow(KEY_SELECTED_ENTRY_ID, null)

    /**
     * Keeps only columns with isShown and orders them by position, so shown positions 3 and 1 come
     * out as 1 then 3. The list stays empty until the config emits.
     */
    val visibleColumns: StateFlow<ImmutableList<ColumnSpec>> =
        listConfigRepo.observeColumns(ListName.CLIENTS_FIELDS)
            .map { columns -> columns.filter { it.isShown }.sortedBy { it.position }.toImmutableList() }
            .flowOn(Dispatchers.Default)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), persistentListOf())

    /**
     * combine waits until every source has emitted once, so the state stays Loading until then.
     * The query is debounced, so typing two letters quickly causes one rebuild 250 ms after the
     * last one. Any upstream exception ends the stream with a single Error state.
     */
    val uiState: StateFlow<ContactsListUiState> =
        combine(
            contactsRepo.observeAll(),
            listConfigRepo.observeColumns(ListName.CLIENTS_FIELDS),
            filterValueStore.observe(ListName.CLIENTS_FILTER),
            listConfigRepo.observeSort(ListName.CLIENTS_SORTING),
            _query.debounce(250),
        ) { contacts, columns, filters, sorts, q ->
            val searchable = columns.filter { it.isSearchable }.map { it.alias }
            // Searchable aliases come from all columns, not only the shown ones.
            val items = BuildListItemsUseCase.buildContacts(contacts, filters, q, sorts, searchable, columns)
            // contacts.size is the unfiltered total, which deriveUiState needs to tell
            // filtered-out from no data.
            Triple(items.toImmutableList(), contacts.size, q)
        }
            .flowOn(Dispatchers.Default)
            .map { (items, totalContacts, q) ->
                // Derive the state after the combined stream
                deriveUiState(items, totalContacts, q)
            }
            .catch { e -> emit(ContactsListUiState.Error(mapPipelineError(e))) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ContactsListUiState.Loading)

    /**
     * uiState picks this up only after the 250 ms debounce.
     */
    fun onQueryChange(text: String) {
        _query.value = text
    }

    // Selection is persisted in SavedStateHandle.
    fun onSelect(entryId: String) {
        savedStateHandle[KEY_SELECTED_ENTRY_ID] = entryId
    }

    /**
     * Clears both user-controlled inputs of uiState: the search text and the saved filter values.
     */
    fun resetFilters() {
        _query.value = ""
        filterValueStore.save(emptyList(), ListName.CLIENTS_FILTER)
    }

    companion object {
        /**
         * A DatabaseError passes through unchanged. Any other throwable is wrapped as OpenFailed,
         * using its class name when the message is null, for example IllegalStateException.
         */
        fun mapPipelineError(e: Throwable): DatabaseError =
            e as? DatabaseError
                ?: DatabaseError.OpenFailed(File("contacts.observeAll"), e.message ?: e::class.java.simpleName, e)

        // Decides the empty and ready states
        fun deriveUiState(
            items: ImmutableList<ContactListItem>,
            totalContacts: Int,
            query: String,
        ): ContactsListUiState = when {
            // A query starting with $ and no matches shows the advanced search stub
            query.trim().startsWith("$") && items.isEmpty() ->
                ContactsListUiState.Empty(ContactsEmptyReason.ADVANCED_SEARCH_STUB)
            // The "$" case above is checked first, so only a plain query reaches here. For
            // example, 10 contacts with 0 matching items gives FILTERED_OUT.
            items.isEmpty() && totalContacts > 0 ->
                ContactsListUiState.Empty(ContactsEmptyReason.FILTERED_OUT)
            // Reached only when there are no contacts at all.
            items.isEmpty() ->
                ContactsListUiState.Empty(ContactsEmptyReason.NO_DATA)
            else ->
                ContactsListUiState.Ready(
                    items = items,
                    total = totalContacts,
                    filtered = items.size,
                )
        }

        /**
         * The same key is read by selectedEntryId and written by onSelect.
         */
        const val KEY_SELECTED_ENTRY_ID = "selectedEntryId"
    }
}
