/*
 * Holds a client row id with a specialization reference whose id and name may each be null.
 */
package ru.taldaza.domain.contactcard

data class ContactSpecSource(
    val clientRowId: Long,
    val specializationId: Long?,
    val name: String?
)
