package ru.taldaza.data.sync

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

import ru.taldaza.domain.SyncClient
import ru.taldaza.domain.SyncOutcome
import ru.taldaza.domain.SyncProgress
import ru.taldaza.domain.SyncResultKind
import ru.taldaza.domain.SyncSnapshot

/**
 * Sync client that does nothing: every sync reports success with zero counts,
 * there is no progress and no last sync.
 */
@Singleton
class NoOpSyncClient @Inject constructor() : SyncClient {
    /**
     * emptyFlow completes at once without emitting, so collectors finish immediately.
     */
    override val progress: Flow<SyncProgress> = emptyFlow()

    override suspend fun synchronize(): SyncOutcome = SyncOutcome(
        result = SyncResultKind.Success,
        appliedRecords = 0,
        failedRecords = 0,
        processedBatches = 0,
        finalNumber = 0,
    )

    /**
     * Background sync is the same zero-count success.
     */
    override suspend fun synchronizeInBackground(): SyncOutcome = synchronize()
    /**
     * This is always null, because synchronize never records anything.
     */
    override suspend fun lastSync(): SyncSnapshot? = null
}
