package ru.taldaza.app.sync

import kotlinx.coroutines.flow.Flow
import ru.taldaza.presentations.engine.PresentationSyncResult
import ru.taldaza.presentations.engine.PresentationSyncState

/** Narrow role for the presentation content sync: its progress stream and one run. */
interface PresenterSyncStep {
    val presenterProgress: Flow<PresentationSyncState>

    suspend fun runPresenter(): PresentationSyncResult
}
