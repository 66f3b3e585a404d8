/*
 * Bundles one record's nineteen fields in a data class, so equals, hashCode and copy cover all of
 * them.
 */
package ru.taldaza.data

/**
 * Only ID, ActivityTypeID, StartTime and EndTime are non-nullable; IsCompleted, IsDoubleVisit and
 * the other flags are nullable Longs, not Booleans.
 */
data class SelectForEdit(
    val ID: Long,
    val ActivityTypeID: Long,
    val StartTime: String,
    val EndTime: String,
    val CompanyID: Long?,
    val Notes: String?,
    val IsCompleted: Long?,
    val IsActive: Long?,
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
    val LinkedClientID: Long?

)
