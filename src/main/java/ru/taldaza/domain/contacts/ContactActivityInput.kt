/*
 * Activity record in which the date and type name may be null but the completion flag may not.
 */
package ru.taldaza.domain.contacts

data class ContactActivityInput(
    val id: Long,
    val date: Long?,
    val typeName: String?,
    val isCompleted: Boolean
)
