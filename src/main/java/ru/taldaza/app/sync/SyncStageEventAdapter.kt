/*
 * Turns coordinator events into UI stage events, using nested exhaustive `when` expressions with
 * no state of their own. `map` sorts by event kind and hands presenter states to `mapPresenter`,
 * which hands failures to `mapFailure`. The `volumeBytes` supplier is passed down unevaluated, so
 * callers pay for it only when a download state arrives.
 */
package ru.taldaza.app.sync

import ru.taldaza.features.sync.SyncCoordinatedStageEvent
import ru.taldaza.features.sync.SyncPresenterFailureReason
import ru.taldaza.features.sync.SyncPresenterStageInput
import ru.taldaza.presentations.engine.PresentationSyncFailure
import ru.taldaza.presentations.engine.PresentationSyncState

/**
 * Pure static adapter: maps a [CoordinatedSyncEvent] to the UI-only
 * [SyncCoordinatedStageEvent].
 *
 *  - [CoordinatedSyncEvent.Crm] maps to null; [CoordinatedSyncEvent.CrmDeliveryComplete] maps to
 *    [SyncCoordinatedStageEvent.CrmDeliveryComplete];
 *  - DownloadingParts reads [volumeBytes] once per event;
 *  - SendingClientFiles / RequestingParts collapse to Preparing, and Assembling /
 *    SwappingFolders / ReportingComplete collapse to Installing;
 *  - [PresentationSyncFailure] maps one-to-one to [SyncPresenterFailureReason].
 */
object SyncStageEventAdapter {
    /**
     * Callers must handle a null result, which comes from every CRM progress event. For example,
     * `Presenter(Idle)` becomes `Presenter(NotStarted)` without `volumeBytes` ever being called.
     */
    fun map(
        event: CoordinatedSyncEvent,
        volumeBytes: () -> Long,
    ): SyncCoordinatedStageEvent? = when (event) {
        is CoordinatedSyncEvent.Crm -> null
        // This is matched by equality rather than `is`, because the event carries no data.
        CoordinatedSyncEvent.CrmDeliveryComplete -> SyncCoordinatedStageEvent.CrmDeliveryComplete
        is CoordinatedSyncEvent.Presenter -> SyncCoordinatedStageEvent.Presenter(
            mapPresenter(event.state, volumeBytes),
        )
    }

    /**
     * No `else` branch is needed because each state is listed, so adding a state to
     * `PresentationSyncState` stops compilation here until it is mapped.
     */
    private fun mapPresenter(
        state: PresentationSyncState,
        volumeBytes: () -> Long,
    ): SyncPresenterStageInput = when (state) {
        PresentationSyncState.Idle -> SyncPresenterStageInput.NotStarted
        PresentationSyncState.CheckingUpdate -> SyncPresenterStageInput.Checking
        PresentationSyncState.SendingClientFiles -> SyncPresenterStageInput.Preparing
        PresentationSyncState.RequestingParts -> SyncPresenterStageInput.Preparing
        is PresentationSyncState.DownloadingParts -> SyncPresenterStageInput.Downloading(
            state.received,
            state.total,
            volumeBytes(),
        )
        // These three install steps become one UI stage, so the UI cannot tell which of them is
        // running.
        PresentationSyncState.Assembling -> SyncPresenterStageInput.Installing
        PresentationSyncState.SwappingFolders -> SyncPresenterStageInput.Installing
        PresentationSyncState.ReportingComplete -> SyncPresenterStageInput.Installing
        is PresentationSyncState.Finished -> SyncPresenterStageInput.Done
        is PresentationSyncState.Failed -> SyncPresenterStageInput.Failed(mapFailure(state.failure))
    }

    /**
     * `Server` is matched with `is` because it carries data, but none of that data is passed on to
     * the UI reason.
     */
    private fun mapFailure(failure: PresentationSyncFailure): SyncPresenterFailureReason = when (failure) {
        PresentationSyncFailure.NotLoggedIn -> SyncPresenterFailureReason.NotLoggedIn
        PresentationSyncFailure.Network -> SyncPresenterFailureReason.Network
        is PresentationSyncFailure.Server -> SyncPresenterFailureReason.Server
        PresentationSyncFailure.DiskSpace -> SyncPresenterFailureReason.DiskSpace
        PresentationSyncFailure.Database -> SyncPresenterFailureReason.Database
        PresentationSyncFailure.UpdateCheckFailed -> SyncPresenterFailureReason.UpdateCheckFailed
        PresentationSyncFailure.FileSystem -> SyncPresenterFailureReason.FileSystem
    }
}
