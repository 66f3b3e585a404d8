/*
 * Exposes picker state as read-only StateFlows backed by private mutable ones. Creation starts a
 * one-time load of the table's options; filteredOptions recomputes whenever the options or query
 * change, and selection is edited only through toggle and clear. Because the load runs
 * asynchronously, filteredOptions stays empty until it finishes.
 */
package ru.taldaza.features.editors.filters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.taldaza.core.strings.normalizeCyrillic
import ru.taldaza.domain.reference.ReferenceOption
import ru.taldaza.domain.reference.ReferenceRepository
import ru.taldaza.domain.reference.ReferenceTable

/**
 * Loads the option list of a reference table, tracks the search query + selected
 * ids, and applies Cyrillic normalisation for filtering.
 */
class RefOptionPickerViewModel @AssistedInject constructor(
    private val referenceRepository: ReferenceRepository,
    @Assisted private val table: ReferenceTable,
    @Assisted val mode: Mode,
    @Assisted preSelected: Set<Long>,
) : ViewModel() {

    enum class Mode { SINGLE, MULTI }

    @AssistedFactory
    interface Factory {
        fun create(
            table: ReferenceTable,
            mode: Mode,
            preSelected: Set<Long>,
        ): RefOptionPickerViewModel
    }

    private val _allOptions = MutableStateFlow<List<ReferenceOption>>(emptyList())
    val allOptions: StateFlow<List<ReferenceOption>> = _allOptions.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * Seeds the selection; in SINGLE mode a multi-id preSelected set is kept as-is until the first
     * toggle replaces it.
     */
    private val _selectedIds = MutableStateFlow(preSelected)
    val selectedIds: StateFlow<Set<Long>> = _selectedIds.asStateFlow()

    /**
     * Options filtered by the current search query (Cyrillic-normalised
     * substring match on the name). A blank query keeps every option.
     */
    val filteredOptions: StateFlow<List<ReferenceOption>> =
        combine(_allOptions, _searchQuery) { all, query ->
            if (query.isBlank()) {
                all
            } else {
                // The query is normalised once per emission and each name goes through the same
                // function, so the substring test compares like forms.
                val needle = normalizeCyrillic(query)
                all.filter { normalizeCyrillic(it.name).contains(needle) }
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList(),
        )

    init {
        viewModelScope.launch {
            // Any failure from loadOptions leaves the list empty, the same as a table with no
            // options.
            _allOptions.value = runCatching { referenceRepository.loadOptions(table) }
                .getOrDefault(emptyList())
        }
    }

    fun setSearch(query: String) {
        _searchQuery.value = query
    }

    fun toggle(id: Long) {
        when (mode) {
            Mode.SINGLE -> {
                // With {3} selected, toggle(3) gives an empty set and toggle(5) gives {5}.
                _selectedIds.value = if (id in _selectedIds.value) emptySet() else setOf(id)
            }

            Mode.MULTI -> {
                // Copying assigns a new set that differs from the old one, so the StateFlow emits;
                // mutating the current set in place would compare equal.
                val next = _selectedIds.value.toMutableSet()
                if (id in next) next.remove(id) else next.add(id)
                _selectedIds.value = next
            }
        }
    }

    fun clear() {
        _selectedIds.value = emptySet()
    }
}
