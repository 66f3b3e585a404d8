/*
 * One item of a pending change request: its data type plus an optional new value and id.
 */
package ru.taldaza.domain.companycard

data class PendingCompanyChangeItem(
    val dataType: String,
    val newValue: String?,
    val newValueId: Long?
)
