/*
 * Holds one client record as an immutable value: only ID and CompanyID are required, and every
 * other field may be null.
 */
package ru.taldaza.data

/**
 * As a data class, two instances are equal only when all 25 properties match; flags such as
 * IsDeleted and IsShown are nullable Long, and Birthday is a plain String.
 */
data class SelectLiveClients(
    val ID: Long,
    val ContactID: Long?,
    val CompanyID: Long,
    val LastName: String?,
    val FirstName: String?,
    val MiddleName: String?,
    val WorkPhone: String?,
    val CellPhone: String?,
    val HomeEmail: String?,
    val WorkEmail: String?,
    val ClientTypeName: String?,
    val SpecializationName: String?,
    val ClientPotentialCategoryID: Long?,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?,
    val IsShown: Long?,
    val Sex: Long?,
    val OfficeNumber: String?,
    val OL: Long?,
    val Motivation: String?,
    val Notes: String?,
    val IsKeyRecommender: Long?,
    val ClientAcademicDegreeID: Long?,
    val ClientAcademicStatusID: Long?,
    val Birthday: String?
)
