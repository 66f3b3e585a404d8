/*
 * Holds one company linked to a contact, with address, specializations and a flag marking the
 * primary one.
 */
package ru.taldaza.domain.entity

data class ContactPlace(
    val companyId: Long?,
    val companyName: String?,
    val address: String?,
    val clientTypeName: String?,
    val specializations: List<String>,
    val isPrimary: Boolean,
)
