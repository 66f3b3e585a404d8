package ru.taldaza.app.sync

import ru.taldaza.domain.SyncProgress
import ru.taldaza.presentations.engine.PresentationSyncState

/** One event of the coordinated sync run, in the order [SyncStepRunner.coordinate] emits them. */
sealed class CoordinatedSyncEvent {
    /** CRM progress as the engine reports it. */
    data class Crm(val progress: SyncProgress) : CoordinatedSyncEvent()

    /** CRM returned without a Failed result; usage upload and presenter work follow. */
    object CrmDeliveryComplete : CoordinatedSyncEvent()

    /** Presenter progress, then one terminal state. */
    data class Presenter(val state: PresentationSyncState) : CoordinatedSyncEvent()
}
