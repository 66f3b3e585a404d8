/*
 * Suspend write contract for activities; only create returns a Long, while start and finish pair a
 * string timestamp with a nullable LocationFix.
 */
package ru.taldaza.domain.usecase

import ru.taldaza.domain.entity.ActivityDraft

/**
 * Сторона записи для Activity: Create / Update / SoftDelete / Start / Finish.
 */
interface ActivityWriting {
    suspend fun create(draft: ActivityDraft): Long
    suspend fun update(id: Long, draft: ActivityDraft)
    suspend fun softDelete(id: Long)
    suspend fun start(id: Long, actualStartTime: String, location: LocationFix?)
    suspend fun finish(id: Long, actualEndTime: String, location: LocationFix?)
}
