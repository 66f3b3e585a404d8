/*
 * Immutable value pairing an id with optional, nullable messenger status text.
 */
package ru.taldaza.domain.contacts

data class ContactRecordInput(
    val id: Long,
    val messengerStatuses: String?,
)
