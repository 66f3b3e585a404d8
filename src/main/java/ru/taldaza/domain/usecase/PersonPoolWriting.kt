/*
 * Suspending writes for the person pool: upsert from a draft, or soft-delete.
 */
package ru.taldaza.domain.usecase

import ru.taldaza.domain.entity.PersonDraft

interface PersonPoolWriting {

    suspend fun upsert(draft: PersonDraft): Long

    suspend fun softDelete(personID: Long)
}
