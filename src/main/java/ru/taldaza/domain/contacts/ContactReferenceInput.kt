/*
 * Immutable value pairing an id with a possibly null name.
 */
package ru.taldaza.domain.contacts

data class ContactReferenceInput(
    val id: Long,
    val name: String?,
)
