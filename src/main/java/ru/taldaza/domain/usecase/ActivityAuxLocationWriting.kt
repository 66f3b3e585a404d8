package ru.taldaza.domain.usecase

import ru.taldaza.domain.entity.ActivityAuxLocationDraft

/**
 * Сторона записи для ActivityAuxLocation. Async append.
 */
interface ActivityAuxLocationWriting {
    /**
     * Suspends until the draft is appended and returns a Long; what that number means is left to
     * the implementation.
     */
    suspend fun append(draft: ActivityAuxLocationDraft): Long
}
