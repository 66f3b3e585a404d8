package ru.taldaza.domain.repository

/**
 * conferenceID and load both return null when the activity has no live conference.
 */
interface ConferenceReading {
    /** id конференции для активности [activityID]. */
    suspend fun conferenceID(activityID: Long): Long?

    suspend fun load(activityID: Long): SavedConference?
}
