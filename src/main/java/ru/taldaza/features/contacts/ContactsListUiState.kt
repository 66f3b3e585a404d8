/*
 * Models the contacts list screen as one of four states: loading, ready with items plus total and
 * filtered counts, empty with a reason, or failed with a DatabaseError.
 */
package ru.taldaza.features.contacts

import androidx.compose.runtime.Stable
import kotlinx.collections.immutable.ImmutableList
import ru.taldaza.data.database.DatabaseError
import ru.taldaza.domain.entity.ContactListItem

/** Состояние списка контактов. */
@Stable
sealed interface ContactsListUiState {
    data object Loading : ContactsListUiState

    data class Ready(
        val items: ImmutableList<ContactListItem>,
        val total: Int,
        val filtered: Int,
    ) : ContactsListUiState

    data class Empty(val reason: ContactsEmptyReason) : ContactsListUiState

    data class Error(val error: DatabaseError) : ContactsListUiState
}
