package ru.taldaza.features.sync

import kotlinx.coroutines.flow.Flow

/**
 * Источник событий координированных стадий синхронизации.
 */
fun interface SyncStageStreamProvider {
    /**
     * Source of coordinated stage events; each call returns a Flow to collect.
     */
    fun stream(): Flow<SyncCoordinatedStageEvent>
}
