/*
 * Wires support mode into the app-wide singleton graph. The report downloader gets the token
 * store, the HTTP client, a cache subdirectory for downloads, a lambda that reads the sync
 * identity on demand, and a trial-open check it can run on a downloaded file. The swapper gets the
 * file provider, the mode store and a callback that closes the held database.
 */
package ru.taldaza.app.di

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import javax.inject.Singleton
import ru.taldaza.auth.KeystoreSupportTokenStore
import ru.taldaza.core.security.SupportTokenStore
import ru.taldaza.core.security.SyncIdentityStore
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.support.HttpUrlConnectionSupportGetClient
import ru.taldaza.data.support.SupportDbSwapper
import ru.taldaza.data.support.SupportHttpGetClient
import ru.taldaza.data.support.SupportReportDownloader
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.domain.AppConfigProvider
import ru.taldaza.domain.DatabaseFileProvider
import ru.taldaza.domain.support.SupportDbSwapping
import ru.taldaza.domain.support.SupportModeStore
import ru.taldaza.domain.support.SupportReportDownloading

/**
 * Hilt bindings for support mode: the support token store, the report downloader, and the active-DB
 * swapper.
 */
@Module
@InstallIn(SingletonComponent::class)
internal abstract class SupportModule {

    /**
     * Every request for SupportHttpGetClient receives the one HttpUrlConnectionSupportGetClient
     * instance in the singleton component.
     */
    @Binds
    @Singleton
    abstract fun bindSupportHttpGetClient(
        impl: HttpUrlConnectionSupportGetClient,
    ): SupportHttpGetClient

    companion object {

        /**
         * Built from the application context, so the store outlives any single activity.
         */
        @Provides
        @Singleton
        fun provideSupportTokenStore(
            @ApplicationContext context: Context,
        ): SupportTokenStore = KeystoreSupportTokenStore(context)

        @Provides
        @Singleton
        fun provideSupportReportDownloader(
            appConfig: AppConfigProvider,
            tokenStore: SupportTokenStore,
            syncIdentityStore: SyncIdentityStore,
            httpClient: SupportHttpGetClient,
            @ApplicationContext context: Context,
            logger: DiagnosticLogger,
        ): SupportReportDownloading = SupportReportDownloader(
            appConfig,
            tokenStore,
            {
                // A failure or a null result from the identity store becomes an empty string, so
                // the downloader always gets a String. The identity is read each time the lambda
                // runs, not at injection.
                runCatching { syncIdentityStore.currentIdentity() }.getOrNull() ?: ""
            },
            httpClient,
            File(context.cacheDir, "support-download"),
            logger,
            ::androidSqliteTrialOpen,
        )

        /**
         * Opens the file read-only and runs `SELECT count(*) FROM sqlite_master`; returns false if either
         * step fails.
         */
        private fun androidSqliteTrialOpen(file: File): Boolean {
            return try {
                // Read-only mode keeps this check from writing to the candidate file through this
                // handle.
                val db = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY)
                try {
                    // moveToFirst makes the query actually run, so a corrupt or non-SQLite file
                    // throws here. The returned boolean is ignored.
                    db.rawQuery("SELECT count(*) FROM sqlite_master", null).use { it.moveToFirst() }
                } finally {
                    // The handle is closed even when the query throws, before the exception
                    // reaches the outer catch.
                    db.close()
                }
                true
            } catch (_: Throwable) {
                // Catching Throwable turns any failure, errors included, into false instead of
                // propagating it.
                false
            }
        }

        /**
         * The swapper gets only a callback, not the holder, and closeForReset runs only when the
         * swapper invokes it.
         */
        @Provides
        @Singleton
        fun provideSupportDbSwapper(
            databaseFileProvider: DatabaseFileProvider,
            modeStore: SupportModeStore,
            databaseHolder: WhiteboxDatabaseHolder,
        ): SupportDbSwapping = SupportDbSwapper(
            databaseFileProvider,
            modeStore,
            { databaseHolder.closeForReset() },
        )
    }
}
