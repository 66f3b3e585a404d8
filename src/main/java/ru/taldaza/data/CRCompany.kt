/*
 * Immutable record of five values compared by all fields; only ID and ChangeRequestID are
 * non-null.
 */
package ru.taldaza.data

data class CRCompany(
    val ID: Long,
    val CompanyID: Long?,
    val ChangeRequestID: Long,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?
)
