/*
 * Immutable record: ID, nullable client ID, lector flag, name, optional extra text.
 */
package ru.taldaza.domain.entity

data class SavedConferencePerson(
    val id: Long,
    val clientID: Long?,
    val isLector: Boolean,
    val name: String,
    val specialization: String? = null,
    val customData: String? = null
)
