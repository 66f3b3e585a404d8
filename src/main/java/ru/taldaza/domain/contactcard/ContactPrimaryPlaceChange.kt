package ru.taldaza.domain.contactcard

/**
 * Смена основного места контакта.
 */
data class ContactPrimaryPlaceChange(
    /** id контрагента нового основного места. */
    val companyId: Long?,
)
