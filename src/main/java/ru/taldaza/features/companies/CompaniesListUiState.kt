package ru.taldaza.features.companies

import kotlinx.collections.immutable.ImmutableList
import ru.taldaza.data.database.DatabaseError
import ru.taldaza.domain.entity.ListItem

/**
 * UI state for the Companies list surface.
 *
 *  - Loading: the list data is not available yet.
 *  - Empty: the list is empty for one of the [CompaniesEmptyReason]s;
 *        view swaps in [CompaniesEmptyStateUi] customised to that reason.
 *  - Ready: the items to show, with the [total] and [filtered] counts.
 *  - Error: loading failed with a [DatabaseError].
 */
sealed interface CompaniesListUiState {
    /**
     * Being a data object, every Loading is equal to every other and prints readably.
     */
    data object Loading : CompaniesListUiState

    data class Empty(
        val reason: CompaniesEmptyReason,
    ) : CompaniesListUiState

    /**
     * items is an ImmutableList, so holders of a Ready never see its contents change.
     */
    data class Ready(
        val items: ImmutableList<ListItem>,
        val total: Int,
        val filtered: Int,
    ) : CompaniesListUiState

    data class Error(
        val error: DatabaseError,
    ) : CompaniesListUiState
}
