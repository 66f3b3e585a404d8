/*
 * Pairs a company id with its optional name and address.
 */
package ru.taldaza.domain.contacts

data class ContactCompanyInput(
    val id: Long,
    val name: String?,
    val address: String?
)
