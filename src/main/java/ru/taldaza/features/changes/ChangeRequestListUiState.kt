/*
 * Models the change request list screen as exactly one of four states. These are loading, a
 * database error, an empty result carrying its reason, or ready rows with their counts.
 */
package ru.taldaza.features.changes

import kotlinx.collections.immutable.ImmutableList

import ru.taldaza.data.database.DatabaseError
import ru.taldaza.domain.changerequest.ChangeRequestListItem

sealed interface ChangeRequestListUiState {
    data object Loading : ChangeRequestListUiState

    data class Error(
        val error: DatabaseError,
    ) : ChangeRequestListUiState

    data class Empty(
        val reason: ChangeRequestEmptyReason,
    ) : ChangeRequestListUiState

    data class Ready(
        val items: ImmutableList<ChangeRequestListItem>,
        val total: Int,
        val filtered: Int,
    ) : ChangeRequestListUiState
}
