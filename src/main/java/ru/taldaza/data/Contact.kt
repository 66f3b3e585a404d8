package ru.taldaza.data

/**
 * Контакт.
 */
data class Contact(
    val ID: Long,
    val ClientID: Long?,
    val MessengerStatuses: String?
)
