/*
 * Runs foreground or background syncs, streams progress, and reports the last sync or null.
 */
package ru.taldaza.domain

import kotlinx.coroutines.flow.Flow

interface SyncClient {
    val progress: Flow<SyncProgress>
    suspend fun synchronize(): SyncOutcome
    suspend fun synchronizeInBackground(): SyncOutcome
    suspend fun lastSync(): SyncSnapshot?
}
