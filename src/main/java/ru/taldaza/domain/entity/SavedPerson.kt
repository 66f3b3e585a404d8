/*
 * Immutable ID and name record; specialization and custom data default to null.
 */
package ru.taldaza.domain.entity

data class SavedPerson(
    val id: Long,
    val name: String,
    val specialization: String? = null,
    val customData: String? = null
)
