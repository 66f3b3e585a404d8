/*
 * Describes one pending change: a data type string, a new value and an optional id.
 */
package ru.taldaza.domain.contactcard

data class PendingContactChangeItem(
    val dataType: String,
    val newValue: String?,
    val newValueId: Long?
)
