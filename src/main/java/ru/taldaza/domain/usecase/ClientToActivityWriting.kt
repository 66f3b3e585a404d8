/*
 * Suspending writes for client–activity links: create, soft-delete one, or cascade over an
 * activity.
 */
package ru.taldaza.domain.usecase

interface ClientToActivityWriting {

    suspend fun link(activityID: Long, clientID: Long): Long

    suspend fun softDelete(linkID: Long)

    suspend fun cascadeForActivity(activityID: Long)
}
