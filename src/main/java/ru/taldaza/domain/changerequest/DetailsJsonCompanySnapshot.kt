package ru.taldaza.domain.changerequest

/**
 * Snapshot данных компании (в JSON details_json).
 */
data class DetailsJsonCompanySnapshot(
    val objectId: Long?,
    val name: String,
    val companyTypeId: Long?,
    val companyTypeName: String?,
    val companySubTypeId: Long?,
    val companySubTypeName: String?,
    val subordinationId: Long?,
    val subordinationName: String?,
    val regionId: Long?,
    val regionName: String?,
    val city: String?,
    val street: String?,
    val house: String?,
    val building: String?,
    val subBuilding: String?,
    val latitude: String?,
    val longitude: String?,
    val pharmacyCategory: String?
)
