/*
 * Carries a new value or id for dataType; clientRowIds may be null.
 */
package ru.taldaza.domain.contactcard

data class ContactDirectFieldChange(
    val dataType: String,
    val newValue: String?,
    val newValueId: Long?,
    val clientRowIds: List<Long>?
)
