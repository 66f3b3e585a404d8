/*
 * Declares two separate one-shot suspend reads of a conference's participants, one for persons and
 * one for companies, both keyed by the same conference id.
 */
package ru.taldaza.domain.repository

import ru.taldaza.domain.entity.SavedConferenceCompany
import ru.taldaza.domain.entity.SavedConferencePerson

/** Участники конференции: персоны и компании. */
interface ConferenceParticipantReading {
    suspend fun persons(conferenceID: Long): List<SavedConferencePerson>
    suspend fun companies(conferenceID: Long): List<SavedConferenceCompany>
}
