/*
 * Immutable company value: ID and Name required, address parts optional.
 */
package ru.taldaza.data

data class SelectCompanies(
    val ID: Long,
    val Name: String,
    val City: String?,
    val Street: String?,
    val House: String?,
    val Building: String?,
)
