/*
 * Holds one row with an ID, a string StartTime, nullable TypeName and IsCompleted, and the owning
 * ClientID.
 */
package ru.taldaza.data

data class SelectContactActivities(
    val ID: Long,
    val StartTime: String,
    val TypeName: String?,
    val IsCompleted: Long?,
    val ClientID: Long
)
