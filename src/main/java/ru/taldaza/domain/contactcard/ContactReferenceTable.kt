/*
 * Enumerates the five reference tables used by the contact card.
 */
package ru.taldaza.domain.contactcard

/**
 * Справочники карточки контакта.
 */
enum class ContactReferenceTable {
    COMPANY,
    CLIENT_TYPE,
    SPECIALIZATION,
    ACADEMIC_DEGREE,
    ACADEMIC_STATUS,
}
