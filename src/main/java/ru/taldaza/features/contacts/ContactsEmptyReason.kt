package ru.taldaza.features.contacts

/**
 * Why the contacts list is empty.
 */
enum class ContactsEmptyReason {
    NO_DATA,
    FILTERED_OUT,
    ADVANCED_SEARCH_STUB,
}
