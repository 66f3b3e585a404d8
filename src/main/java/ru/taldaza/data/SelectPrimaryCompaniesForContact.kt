/*
 * Has the same five fields as SelectPrimaryCompaniesAll but is a distinct type, so their instances
 * never compare equal.
 */
package ru.taldaza.data

data class SelectPrimaryCompaniesForContact(
    val ContactID: Long,
    val CompanyID: Long,
    val IsActive: Long,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?
)
