/*
 * Holds one activity record as an immutable value whose generated equals, hashCode and copy cover
 * all twenty-two properties.
 */
package ru.taldaza.data

/**
 * Only ID, ActivityTypeID, StartTime and EndTime are non-null; all times stay unparsed strings.
 */
data class Activity(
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
    val ActivitySubTypeID: Long?,
    val ActualEndTime: String?,
    val Latitude: Double?,
    val Longitude: Double?,
    val AgreementNotes: String?,
    val IsDoubleVisit: Long?,
    val IsControlVisit: Long?,
    val DoubleVisitEmployee: String?,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?,
    val UniqueId: String?
)
