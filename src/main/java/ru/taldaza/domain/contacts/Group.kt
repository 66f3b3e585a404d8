/*
 * Bundles a representative client row with per-company places; both ids nullable.
 */
package ru.taldaza.domain.contacts

internal data class Group(
    val contactId: Long?,
    val representative: ContactClientInput,
    val places: List<PlaceBuild>,
    val primaryCompanyId: Long?,
    val liveRows: List<ContactClientInput>,
)
