/*
 * Links a ContactID to a CompanyID; only the two deletion fields may be null.
 */
package ru.taldaza.data

data class SelectPrimaryCompaniesAll(
    val ContactID: Long,
    val CompanyID: Long,
    val IsActive: Long,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?
)
