package ru.taldaza.data

/**
 * Подтип компании.
 */
data class CompanySubType(
    val ID: Long,
    val Name: String,
    val CompanyTypeID: Long
)
