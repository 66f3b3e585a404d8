package ru.taldaza.data

/**
 * Основное предприятие контакта.
 */
data class ContactPrimaryCompany(
    val ID: Long,
    val ContactID: Long,
    val CompanyID: Long,
    val IsActive: Long,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?
)
