/*
 * Holds the editable sort settings for a clients or companies sorting list. It builds one state
 * from the existing sort keys and another from the defaults, and shows the current state through a
 * StateFlow. Each direction tap replaces that state with a new one. Applying sends the active
 * rows, ordered by priority, to the repository from viewModelScope. A failure is kept in
 * applyError until it is cleared.
 */
package ru.taldaza.features.editors.sort

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.entity.SortKeyEdit
import ru.taldaza.domain.repository.ListConfigRepository
import ru.taldaza.domain.sort.SortKey

class SortEditorViewModel @AssistedInject constructor(
    private val listConfigRepo: ListConfigRepository,
    @Assisted private val listName: ListName,
    @Assisted sortableVisibleColumns: List<ColumnSpec>,
    @Assisted("existing") existingSortKeys: List<SortKey>,
    @Assisted("defaults") defaultSortKeys: List<SortKey>,
) : ViewModel() {

    init {
        // Construction throws IllegalArgumentException for any other ListName.
        require(listName == ListName.CLIENTS_SORTING || listName == ListName.COMPANIES_SORTING) {
            "SortEditorViewModel supports only *(Sorting) ListNames, got=$listName"
        }
    }

    private val originalState: SortEditorState =
        SortEditorState.build(sortableVisibleColumns, existingSortKeys)

    private val defaultsState: SortEditorState =
        SortEditorState.build(sortableVisibleColumns, defaultSortKeys)

    private val _uiState: MutableStateFlow<SortEditorState> =
        MutableStateFlow(originalState)
    val uiState: StateFlow<SortEditorState> = _uiState.asStateFlow()

    private val _applyError: MutableStateFlow<Throwable?> = MutableStateFlow(null)
    val applyError: StateFlow<Throwable?> = _applyError.asStateFlow()

    /**
     * Recomputed on every read from the flow's current value by equals, so it is not observable by
     * itself.
     */
    val hasChanges: Boolean get() = _uiState.value != originalState

    val canApply: Boolean get() = hasChanges

    /**
     * False while the current state equals the defaults state, such as right after onReset.
     */
    val canReset: Boolean get() = _uiState.value != defaultsState

    fun clearApplyError() {
        _applyError.value = null
    }

    /**
     * Takes -1, 0 or 1, with 0 meaning the column is not sorted. An unknown dbFieldName or an
     * unchanged direction returns without emitting.
     */
    fun onDirectionTap(dbFieldName: String, newDirection: Int) {
        require(newDirection in -1..1) {
            "onDirectionTap.newDirection must be -1, 0, or 1, was=$newDirection"
        }
        val current = _uiState.value.rows
        val mutable = current.toMutableList()
        val targetIdx = mutable.indexOfFirst { it.dbFieldName == dbFieldName }
        if (targetIdx == -1) return

        val targetRow = mutable[targetIdx]
        if (targetRow.direction == newDirection) return

        when {
            // Turning a row off clears its priority and closes the gap: if priorities were 1, 2
            // and 3 and the second is removed, the rest become 1 and 2.
            newDirection == 0 -> {
                mutable[targetIdx] = targetRow.copy(direction = 0, priority = null)
                renumberPriorities(mutable)
            }

            targetRow.direction == 0 -> {
                // A newly enabled column goes to the end of the sort order.
                val nextPriority = (mutable.mapNotNull { it.priority }.maxOrNull() ?: 0) + 1
                mutable[targetIdx] = targetRow.copy(direction = newDirection, priority = nextPriority)
            }

            else -> {
                // Switching between -1 and 1 keeps the row's priority.
                mutable[targetIdx] = targetRow.copy(direction = newDirection)
            }
        }

        // A fresh list is assigned so the StateFlow sees a new value and emits.
        _uiState.value = SortEditorState(mutable.toImmutableList())
    }

    fun onReset() {
        _uiState.value = defaultsState
    }

    fun onApply(onDone: () -> Unit) {
        // Does nothing when the state equals the original.
        if (!canApply) return
        _applyError.value = null
        viewModelScope.launch {
            // Drops rows whose direction is 0 and orders the rest by priority, with nulls last,
            // before turning them into edits.
            val payload = _uiState.value.rows
                .filter { it.direction != 0 }
                .sortedBy { it.priority ?: Int.MAX_VALUE }
                .map { SortKeyEdit(it.dbFieldName, it.direction, it.priority!!) }
            // onDone runs only on success. Any exception is stored in applyError instead of being
            // thrown.
            runCatching { listConfigRepo.updateSort(listName, payload) }
                .onSuccess { onDone() }
                .onFailure { _applyError.value = it }
        }
    }

    // Reassigns priorities 1..n to the active rows, keeping their current relative order.
    private fun renumberPriorities(rows: MutableList<SortEditorRow>) {
        // withIndex keeps each row's position in the list, so only the active rows get new
        // priorities and the list order stays the same.
        rows
            .withIndex()
            .filter { it.value.direction != 0 }
            .sortedBy { it.value.priority ?: Int.MAX_VALUE }
            .forEachIndexed { newPriorityZeroBased, indexed ->
                rows[indexed.index] = rows[indexed.index].copy(priority = newPriorityZeroBased + 1)
            }
    }

    /**
     * The "existing" and "defaults" qualifiers tell Dagger apart the two List<SortKey> parameters,
     * which have the same type.
     */
    @AssistedFactory
    interface Factory {
        fun create(
            listName: ListName,
            sortableVisibleColumns: List<ColumnSpec>,
            @Assisted("existing") existingSortKeys: List<SortKey>,
            @Assisted("defaults") defaultSortKeys: List<SortKey>,
        ): SortEditorViewModel
    }
}
