/*
 * Suspending write contract that upserts a conference from a draft.
 */
package ru.taldaza.domain.usecase

import ru.taldaza.domain.entity.ConferenceDraft

interface ConferenceWriting {

    suspend fun upsert(draft: ConferenceDraft): Long
}
