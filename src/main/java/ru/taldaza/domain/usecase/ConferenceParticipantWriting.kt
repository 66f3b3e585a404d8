/*
 * Suspending writes for a conference's participants: persons are upserted from drafts and
 * soft-deleted by client ID or by row ID, and companies are upserted and soft-deleted by company
 * ID.
 */
package ru.taldaza.domain.usecase

import ru.taldaza.domain.entity.ConferenceCompanyDraft
import ru.taldaza.domain.entity.ConferencePersonDraft

interface ConferenceParticipantWriting {

    suspend fun upsertPerson(draft: ConferencePersonDraft): Long

    suspend fun softDeletePerson(conferenceID: Long, clientID: Long)

    suspend fun softDeletePersonByRow(conferenceID: Long, rowID: Long)

    suspend fun upsertCompany(draft: ConferenceCompanyDraft): Long

    suspend fun softDeleteCompany(conferenceID: Long, companyID: Long)
}
