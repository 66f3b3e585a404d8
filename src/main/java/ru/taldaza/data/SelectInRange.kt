/*
 * Holds one immutable record combining activity, type, company and client fields, with times kept
 * as unparsed strings.
 */
package ru.taldaza.data

/**
 * As a data class, equality compares all sixteen properties, including nullable ones.
 */
data class SelectInRange(
    val ID: Long,
    val CompanyID: Long?,
    val ActivityTypeID: Long,
    val StartTime: String,
    val EndTime: String,
    val Notes: String?,
    val IsCompleted: Long?,
    val IsActive: Long?,
    val IsOwn: Long?,
    val ActualStartTime: String?,
    val ActivityCancellationReasonID: Long?,
    val ActivityTypeServerEntityID: Long?,
    val ActivityTypeName: String?,
    val CompanyName: String?,
    val CompanyIsDeleted: Long?,
    val ClientFullName: String?
)
