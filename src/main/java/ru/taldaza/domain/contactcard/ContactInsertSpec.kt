/*
 * Names a specialization by an id and a name, both nullable.
 */
package ru.taldaza.domain.contactcard

data class ContactInsertSpec(
    val specializationId: Long?,
    val name: String?
)
