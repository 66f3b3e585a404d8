/*
 * A stored conference record read through ConferenceReading, in which only id is non-nullable.
 */
package ru.taldaza.domain.repository

data class SavedConference(
    val id: Long,
    val subject: String?,
    val place: String?,
    val organizer: String?,
    val lector: String?,
    val schedule: String?,
)
