/*
 * Checkpoint tied to an activity ID; its times and dates are plain strings and author may be null.
 */
package ru.taldaza.domain.pharmacycard

data class PharmacyDynamicsCheckpoint(
    val id: Long,
    val activityID: Long,
    val activityStartTime: String,
    val date: String,
    val lastModifiedDateTime: String,
    val author: String?
)
