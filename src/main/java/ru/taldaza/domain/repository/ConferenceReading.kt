package ru.taldaza.domain.repository

/**
 * conferenceID returns a non-null Long, while load may return null.
 */
interface ConferenceReading {
    /** id конференции для активности [activityID]. */
    suspend fun conferenceID(activityID: Long): Long

    suspend fun load(activityID: Long): SavedConference?
}
