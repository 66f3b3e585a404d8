/*
 * Write contract for activity discussion brands: upsert returns a Long, and softDelete addresses
 * one activity and brand pair.
 */
package ru.taldaza.domain.usecase

import ru.taldaza.domain.entity.ActivityDiscussionBrandDraft

/**
 * Сторона записи для ActivityDiscussionBrand.
 */
interface ActivityDiscussionWriting {
    suspend fun upsert(draft: ActivityDiscussionBrandDraft): Long
    suspend fun softDelete(activityID: Long, brandID: Long)
}
