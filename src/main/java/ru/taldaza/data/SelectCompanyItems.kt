/*
 * Pairs current and new values, each with optional id, under DataType.
 */
package ru.taldaza.data

data class SelectCompanyItems(
    val DataType: String,
    val CurrentValue: String?,
    val NewValue: String?,
    val CurrentValueId: Long?,
    val NewValueId: Long?
)
