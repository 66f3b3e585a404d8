package ru.taldaza.features.companies

/**
 * Reasons the Companies list can be empty. Each maps 1:1 to a variant in [CompaniesEmptyStateUi].
 *
 *  - NO_DATA: there is nothing to list.
 *  - FILTERED_OUT: the active filters hide every item; the variant offers a reset action.
 *  - ADVANCED_SEARCH_STUB: the advanced search has no results to show.
 */
enum class CompaniesEmptyReason {
    /**
     * Adding an entry forces a new branch in the exhaustive when of CompaniesEmptyStateUi.
     */
    NO_DATA,
    FILTERED_OUT,
    ADVANCED_SEARCH_STUB,
}
