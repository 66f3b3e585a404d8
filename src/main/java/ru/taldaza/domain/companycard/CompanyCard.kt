/*
 * Holds one company as a flat, immutable value: its own attributes, id and name pairs for the
 * related type, subtype, region, subordination and potential, and one address with optional
 * coordinates.
 */
package ru.taldaza.domain.companycard

/**
 * Only id, name and the two flags are non-null, and the generated equals and hashCode compare
 * every field, the address included.
 */
data class CompanyCard(
    val id: Long,
    val name: String,
    val companyTypeId: Long?,
    val companyTypeName: String?,
    val companySubTypeId: Long?,
    val companySubTypeName: String?,
    val regionId: Long?,
    val regionName: String?,
    val externalId: String?,
    val isKeyCompany: Boolean,
    val taxpayerNumber: String?,
    val classifierNumber: String?,
    val legalEntity: String?,
    val subordinationId: Long?,
    val subordinationName: String?,
    val potentialId: Long?,
    val potentialName: String?,
    val pharmacyCategory: String?,
    val numberOfBeds: Long?,
    val phone: String?,
    val email: String?,
    val workingHours: String?,
    val notes: String?,
    val isDeactivated: Boolean,
    val addressId: Long?,
    val city: String?,
    val street: String?,
    val house: String?,
    val building: String?,
    val subBuilding: String?,
    val latitude: Double?,
    val longitude: Double?
)
