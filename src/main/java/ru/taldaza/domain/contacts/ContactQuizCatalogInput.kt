/*
 * Immutable value carrying an id, a name and an entity type.
 */
package ru.taldaza.domain.contacts

data class ContactQuizCatalogInput(
    val id: Long,
    val name: String,
    val entityType: String,
)
