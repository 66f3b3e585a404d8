/*
 * Reduces coordinated sync stage events to one running flag for the UI. CrmDeliveryComplete always
 * clears the flag. A presenter event sets it while checking, preparing, downloading or installing,
 * and clears it when done, failed or not started.
 */
package ru.taldaza.features.main

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import ru.taldaza.features.sync.SyncCoordinatedStageEvent
import ru.taldaza.features.sync.SyncPresenterStageInput

internal class SyncStageEventCollector(
    private val syncRunning: MutableState<Boolean>,
) : FlowCollector<SyncCoordinatedStageEvent> {
    override suspend fun emit(value: SyncCoordinatedStageEvent) {
        when (value) {
            SyncCoordinatedStageEvent.CrmDeliveryComplete -> syncRunning.value = false
            is SyncCoordinatedStageEvent.Presenter ->
                syncRunning.value =
                    when (value.input) {
                        // This inner when is an expression over a sealed type, so any new
                        // presenter stage must be placed in one of these two groups before the
                        // code compiles.
                        SyncPresenterStageInput.Done,
                        is SyncPresenterStageInput.Failed,
                        SyncPresenterStageInput.NotStarted,
                        -> false
                        SyncPresenterStageInput.Checking,
                        SyncPresenterStageInput.Preparing,
                        is SyncPresenterStageInput.Downloading,
                        SyncPresenterStageInput.Installing,
                        -> true
                    }
        }
    }
}
