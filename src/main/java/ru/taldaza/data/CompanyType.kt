package ru.taldaza.data

/**
 * Тип предприятия.
 */
data class CompanyType(
    val ID: Long,
    val Name: String
)
