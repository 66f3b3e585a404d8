/*
 * Contact ID with optional MessengerStatuses text, compared by both.
 */
package ru.taldaza.data

data class SelectContact(
    val ID: Long,
    val MessengerStatuses: String?
)
