/*
 * Pairs current and new values and ids for rows in clientRowIds.
 */
package ru.taldaza.domain.contactcard

data class ContactChangeRequestItem(
    val dataType: String,
    val currentValue: String?,
    val newValue: String?,
    val currentValueId: Long?,
    val newValueId: Long?,
    val clientRowIds: List<Long>
)
