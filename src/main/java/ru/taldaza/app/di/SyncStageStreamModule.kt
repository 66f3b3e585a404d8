/*
 * Exposes the coordinator's event flow to the sync feature as stage events. Each time the provider
 * is invoked, it builds a new adapted flow over coordinator.coordinatedEvents. Every event is
 * mapped through SyncStageEventAdapter together with a function that reads the deployed volume.
 */
package ru.taldaza.app.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull
import ru.taldaza.app.sync.CoordinatedSyncEvent
import ru.taldaza.app.sync.SyncCoordinator
import ru.taldaza.app.sync.SyncStageEventAdapter
import ru.taldaza.features.sync.SyncCoordinatedStageEvent
import ru.taldaza.features.sync.SyncStageStreamProvider
import ru.taldaza.presentations.storage.PresentationDeploymentReader

/**
 * Binds [SyncStageStreamProvider]. Maps the coordinator's [CoordinatedSyncEvent]s into
 * [SyncCoordinatedStageEvent]s, passing the deployed presentation's volume in bytes.
 */
@Module
@InstallIn(SingletonComponent::class)
internal object SyncStageStreamModule {
    @Provides
    @Singleton
    fun provideSyncStageStreamProvider(
        coordinator: SyncCoordinator,
        deploymentReader: PresentationDeploymentReader,
    ): SyncStageStreamProvider =
        SyncStageStreamProvider {
            // The volume is passed as a function, so the deployment snapshot is read only when the
            // adapter calls it. This gives the current volume rather than one captured when the
            // provider was built.
            adaptStream(
                coordinator.coordinatedEvents,
                { deploymentReader.snapshot().volumeBytes },
            )
        }

    /**
     * Events the adapter maps to null are dropped, and the rest keep their order. flowOn changes
     * only the upstream context, so the collector's own dispatcher is unaffected.
     */
    internal fun adaptStream(
        upstream: Flow<CoordinatedSyncEvent>,
        volumeBytes: () -> Long,
    ): Flow<SyncCoordinatedStageEvent> = upstream.mapNotNull { SyncStageEventAdapter.map(it, volumeBytes) }
        // flowOn runs the upstream collection, including the volume read, on the IO dispatcher.
        .flowOn(Dispatchers.IO)
}
