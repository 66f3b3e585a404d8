/*
 * One change applied without review: the field type tag, its new value and an optional id.
 */
package ru.taldaza.domain.companycard

data class CompanyDirectFieldChange(
    val dataType: String,
    val newValue: String?,
    val newValueId: Long?
)
