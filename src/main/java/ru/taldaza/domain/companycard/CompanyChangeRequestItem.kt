package ru.taldaza.domain.companycard

/** A single change-request item. */
data class CompanyChangeRequestItem(
    val dataType: String,
    val currentValue: String?,
    val newValue: String?,
    val currentValueId: Long?,
    val newValueId: Long?,
)
