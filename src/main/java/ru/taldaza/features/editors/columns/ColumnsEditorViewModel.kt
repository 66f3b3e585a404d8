/*
 * Holds an editable copy of a field list's column layout and writes it back through
 * ListConfigRepository. Every user action reads the current uiState, rebuilds the visible and
 * hidden lists, and publishes a new ColumnsEditorState. Visible positions always run from 1 to n,
 * and hidden positions continue from n+1. hasChanges compares the live state with the snapshot
 * taken at construction. onApply saves visible and hidden columns as one list in viewModelScope
 * and reports any failure through applyError.
 */
package ru.taldaza.features.editors.columns

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import ru.taldaza.domain.entity.ColumnEdit
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.repository.ListConfigRepository

class ColumnsEditorViewModel @AssistedInject constructor(
    private val listConfigRepo: ListConfigRepository,
    @Assisted private val listName: ListName,
    @Assisted initialColumns: List<ColumnSpec>,
) : ViewModel() {

    init {
        // Construction throws IllegalArgumentException for any list name other than the two field
        // lists.
        require(listName == ListName.CLIENTS_FIELDS || listName == ListName.COMPANIES_FIELDS) {
            "ColumnsEditorViewModel supports only *(Fields) ListNames, got=$listName"
        }
    }

    @AssistedFactory
    interface Factory {
        fun create(
            listName: ListName,
            initialColumns: List<ColumnSpec>,
        ): ColumnsEditorViewModel
    }

    /**
     * This snapshot backs hasChanges through data-class equality. Returning the lists to exactly
     * the same order and positions clears hasChanges again.
     */
    private val originalState = ColumnsEditorState.fromColumnSpecs(initialColumns)

    private val _uiState = MutableStateFlow(originalState)
    val uiState: StateFlow<ColumnsEditorState> = _uiState.asStateFlow()

    val hasChanges: Boolean get() = _uiState.value != originalState

    /**
     * Applying also needs at least one visible column.
     */
    val canApply: Boolean get() = hasChanges && _uiState.value.visibleColumns.isNotEmpty()

    private val _applyError = MutableStateFlow<Throwable?>(null)
    val applyError: StateFlow<Throwable?> = _applyError.asStateFlow()

    fun clearApplyError() {
        _applyError.value = null
    }

    /**
     * The name is looked up in the visible list first and then in the hidden list, and an unknown
     * name changes nothing. The moved column is appended to the end of the other list. For
     * example, visible [a1, b2] and hidden [c3]; toggling a gives visible [b1] and hidden [c2,
     * a3].
     */
    fun onToggle(dbFieldName: String) {
        val state = _uiState.value

        val inVisible = state.visibleColumns.indexOfFirst { it.dbFieldName == dbFieldName }
        if (inVisible >= 0) {
            val editToMove = state.visibleColumns[inVisible]

            val updatedVisible = state.visibleColumns.toMutableList()
                .apply { removeAt(inVisible) }

            val updatedHidden = state.hiddenColumns.toMutableList()
                .apply { add(editToMove.copy(isShown = false)) }

            _uiState.value = ColumnsEditorState(
                visibleColumns = updatedVisible
                    .renumber(startingFrom = 1).toImmutableList(),
                hiddenColumns = updatedHidden
                    .renumber(startingFrom = updatedVisible.size + 1).toImmutableList(),
            )
            return
        }

        val inHidden = state.hiddenColumns.indexOfFirst { it.dbFieldName == dbFieldName }
        if (inHidden >= 0) {
            val editToMove = state.hiddenColumns[inHidden]

            val updatedHidden = state.hiddenColumns.toMutableList()
                .apply { removeAt(inHidden) }

            val updatedVisible = state.visibleColumns.toMutableList()
                .apply { add(editToMove.copy(isShown = true)) }

            _uiState.value = ColumnsEditorState(
                visibleColumns = updatedVisible
                    .renumber(startingFrom = 1).toImmutableList(),
                hiddenColumns = updatedHidden
                    .renumber(startingFrom = updatedVisible.size + 1).toImmutableList(),
            )
        }
    }

    fun onMove(fromIndex: Int, toIndex: Int) {
        val currentState = _uiState.value
        val visibleColumnsMutable = currentState.visibleColumns.toMutableList()

        // Out-of-range indices are ignored. toIndex may equal size, which means insert at the end.
        if (fromIndex !in visibleColumnsMutable.indices || toIndex !in 0..visibleColumnsMutable.size) return

        val editToMove = visibleColumnsMutable.removeAt(fromIndex)

        // The element has already been removed, so targets after the source shift down by one. For
        // example, with 4 items, moving 0 to 4 gives target 3, which is the end. Moving 2 to 0
        // keeps target 0.
        val targetIndex = if (toIndex > fromIndex) toIndex - 1 else toIndex
        visibleColumnsMutable.add(targetIndex.coerceIn(0, visibleColumnsMutable.size), editToMove)

        // Hidden columns are renumbered even though they did not move, so their positions stay
        // continuous after the visible ones.
        _uiState.value = currentState.copy(
            visibleColumns = visibleColumnsMutable
                .renumber(startingFrom = 1).toImmutableList(),
            hiddenColumns = currentState.hiddenColumns.toList()
                .renumber(startingFrom = visibleColumnsMutable.size + 1).toImmutableList(),
        )
    }

    fun onMoveUp(dbFieldName: String) {
        val currentState = _uiState.value
        val index = currentState.visibleColumns.indexOfFirst { it.dbFieldName == dbFieldName }

        // This catches both the first item and a name that is not in the visible list (index -1).
        if (index <= 0) return

        val visibleColumnsMutable = currentState.visibleColumns.toMutableList()

        val temp = visibleColumnsMutable[index]
        visibleColumnsMutable[index] = visibleColumnsMutable[index - 1]
        visibleColumnsMutable[index - 1] = temp

        val hiddenMutable = currentState.hiddenColumns.toList()
            .renumber(startingFrom = visibleColumnsMutable.size + 1)

        _uiState.value = currentState.copy(
            visibleColumns = visibleColumnsMutable.renumber(startingFrom = 1).toImmutableList(),
            hiddenColumns = hiddenMutable.toImmutableList()
        )
    }

    fun onMoveDown(dbFieldName: String) {
        val currentState = _uiState.value
        val index = currentState.visibleColumns.indexOfFirst { it.dbFieldName == dbFieldName }

        // A missing name or the last visible item does nothing.
        if (index == -1 || index >= currentState.visibleColumns.size - 1) return

        val visibleColumnsMutable = currentState.visibleColumns.toMutableList()

        val temp = visibleColumnsMutable[index]
        visibleColumnsMutable[index] = visibleColumnsMutable[index + 1]
        visibleColumnsMutable[index + 1] = temp

        val hiddenMutable = currentState.hiddenColumns.toList()
            .renumber(startingFrom = visibleColumnsMutable.size + 1)

        _uiState.value = currentState.copy(
            visibleColumns = visibleColumnsMutable.renumber(startingFrom = 1).toImmutableList(),
            hiddenColumns = hiddenMutable.toImmutableList()
        )
    }

    /**
     * Clears any earlier error before trying again. The columns are read inside the coroutine,
     * visible first and then hidden. If the repository throws, the error is stored in applyError
     * and onDone is not called.
     */
    fun onApply(onDone: () -> Unit) {
        if (!canApply) return
        _applyError.value = null
        viewModelScope.launch {
            val allColumns = _uiState.value.run { visibleColumns + hiddenColumns }
            try {
                listConfigRepo.updateColumns(listName, allColumns)
            } catch (t: Throwable) {
                _applyError.value = t
                return@launch
            }
            onDone()
        }
    }

    /**
     * Gives consecutive positions beginning at startingFrom, for example 4, 5, 6 for three columns
     * starting at 4.
     */
    private fun List<ColumnEdit>.renumber(
        startingFrom: Int
    ) = mapIndexed { index, edit -> edit.copy(position = startingFrom + index) }
}
