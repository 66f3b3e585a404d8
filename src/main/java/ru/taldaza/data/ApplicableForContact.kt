/*
 * Immutable record of five values whose equality, hashing and copying cover every field; only ID
 * and Name are non-null.
 */
package ru.taldaza.data

data class ApplicableForContact(
    val ID: Long,
    val UniqueId: String?,
    val Name: String,
    val QuizTypeId: Long?,
    val IsRequiredToFillIn: Long?
)
