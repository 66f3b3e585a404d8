/*
 * Immutable record of five values compared by all fields; only ID and ChangeRequestID are
 * non-null.
 */
package ru.taldaza.data

data class CRClient(
    val ID: Long,
    val ClientID: Long?,
    val ChangeRequestID: Long,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?
)
