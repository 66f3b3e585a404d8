/*
 * Applies each sync progress update to Compose state. The raw progress is stored first, and then
 * the phase decides the failure banner and the last-sync snapshot. The banner turns on only at
 * Failed and turns off at Finished or at any in-progress phase. The snapshot is re-read from the
 * sync client only at Failed or Finished.
 */
package ru.taldaza.features.main

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import ru.taldaza.domain.SyncClient
import ru.taldaza.domain.SyncPhase
import ru.taldaza.domain.SyncProgress
import ru.taldaza.domain.SyncSnapshot

internal class SyncProgressCollector(
    private val syncClient: SyncClient,
    private val syncProgressState: MutableState<SyncProgress>,
    private val syncFailureBannerVisible: MutableState<Boolean>,
    private val lastSync: MutableState<SyncSnapshot?>,
) : FlowCollector<SyncProgress> {
    override suspend fun emit(value: SyncProgress) {
        syncProgressState.value = value
        when (value.phase) {
            SyncPhase.Failed -> {
                syncFailureBannerVisible.value = true
                lastSync.value = syncClient.lastSync()
            }
            SyncPhase.Finished -> {
                syncFailureBannerVisible.value = false
                lastSync.value = syncClient.lastSync()
            }
            SyncPhase.FetchingCommands,
            SyncPhase.Downloading,
            SyncPhase.Applying,
            SyncPhase.Uploading,
            SyncPhase.Committing,
            -> {
                syncFailureBannerVisible.value = false
            }
            // Idle changes nothing else, so a banner set by an earlier Failed stays visible.
            SyncPhase.Idle -> Unit
        }
    }
}
