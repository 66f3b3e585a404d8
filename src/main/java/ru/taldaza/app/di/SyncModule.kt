/*
 * Binds sync interfaces to their implementations for the singleton graph. Code that injects
 * SyncClient gets the coordinator wrapped in SupportModeSyncKillSwitch together with the support
 * mode store. Failed batch artifacts are stored under the files-dir subdirectory named by the
 * diagnostics logger bootstrap.
 */
package ru.taldaza.app.di

import android.content.Context
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import javax.inject.Singleton
import ru.taldaza.app.sync.SyncCoordinator
import ru.taldaza.data.session.PrefsFirstSyncMarker
import ru.taldaza.data.support.SupportModeSyncKillSwitch
import ru.taldaza.data.sync.PersistentSyncMetadataStore
import ru.taldaza.data.sync.SyncMetadataStore
import ru.taldaza.diagnostics.DiagnosticLoggerBootstrap
import ru.taldaza.domain.FirstSyncMarker
import ru.taldaza.domain.SyncClient
import ru.taldaza.domain.support.SupportModeStore
import ru.taldaza.network.payload.FailedBatchArtifactStore
import ru.taldaza.network.payload.FileFailedBatchArtifactStore

@Module
@InstallIn(SingletonComponent::class)
internal abstract class SyncModule {
    @Binds
    @Singleton
    abstract fun bindFirstSyncMarker(
        impl: PrefsFirstSyncMarker,
    ): FirstSyncMarker

    @Binds
    @Singleton
    abstract fun bindSyncMetadataStore(
        impl: PersistentSyncMetadataStore,
    ): SyncMetadataStore

    companion object {
        /**
         * Injecting SyncClient yields the wrapper. SyncCoordinator stays injectable under its own
         * type, as SyncStageStreamModule uses it.
         */
        @Provides
        @Singleton
        fun provideSyncClient(
            coordinator: SyncCoordinator,
            modeStore: SupportModeStore,
        ): SyncClient = SupportModeSyncKillSwitch(coordinator, modeStore)

        /**
         * Uses filesDir rather than cacheDir, so the system does not clear the artifacts when
         * trimming cache. Sharing DIAGNOSTICS_DIR_NAME places them beside the diagnostics output.
         */
        @Provides
        @Singleton
        fun provideFailedBatchArtifactStore(
            @ApplicationContext context: Context,
        ): FailedBatchArtifactStore = FileFailedBatchArtifactStore(
            File(context.filesDir, DiagnosticLoggerBootstrap.DIAGNOSTICS_DIR_NAME),
        )
    }
}
