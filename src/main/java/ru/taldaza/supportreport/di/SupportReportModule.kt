/*
 * Sets up the support-report feature for the app-wide Hilt singleton component. The reporter is
 * built by SupportReporterBootstrap from the diagnostic logger's log file, the crash signal the
 * logger bootstrap recorded, the uploader and a metadata collector. SupportReporting and
 * SupportReporterAction are both served by that one SupportReporterImpl instance. The bundle
 * builder reads the same log file and the same guarded driver as the reporter.
 */
package ru.taldaza.supportreport.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import javax.inject.Singleton
import ru.taldaza.core.reporting.SupportReporterAction
import ru.taldaza.core.security.SecureCredentialStore
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.sync.SyncMetadataStore
import ru.taldaza.data.sync.SyncStateStore
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.diagnostics.DiagnosticLoggerBootstrap
import ru.taldaza.diagnostics.DiagnosticLoggerImpl
import ru.taldaza.domain.AppConfigProvider
import ru.taldaza.domain.AppVersionProvider
import ru.taldaza.domain.DatabaseFileProvider
import ru.taldaza.supportreport.BundleBuilder
import ru.taldaza.supportreport.ReportUploader
import ru.taldaza.supportreport.SupportReporterActionAdapter
import ru.taldaza.supportreport.SupportReporterBootstrap
import ru.taldaza.supportreport.SupportReporterImpl
import ru.taldaza.supportreport.SupportReporting
import ru.taldaza.supportreport.internal.ReportMetadataCollector

@Module
@InstallIn(SingletonComponent::class)
object SupportReportModule {

    /**
     * The single uploader instance is shared by every reporter built from this component.
     */
    @Provides
    @Singleton
    fun provideReportUploader(logger: DiagnosticLogger): ReportUploader =
        ReportUploader(logger = logger)

    @Provides
    @Singleton
    fun provideSupportReporter(
        @ApplicationContext context: Context,
        opener: SqlDelightDatabaseOpener,
        database: WhiteboxDatabase,
        appConfig: AppConfigProvider,
        logger: DiagnosticLogger,
        uploader: ReportUploader,
        credentialStore: SecureCredentialStore,
        appVersionProvider: AppVersionProvider,
        syncMetadataStore: SyncMetadataStore,
        databaseFileProvider: DatabaseFileProvider,
    ): SupportReporterImpl {
        // The cast needs DiagnosticLogger to be bound to DiagnosticLoggerImpl; any other binding
        // throws ClassCastException when this provider first runs.
        val loggerImpl = logger as DiagnosticLoggerImpl
        val logFile: File = loggerImpl.logFile
        // The signal is read once, when the singleton is created, and that value is captured for
        // the reporter and the collector. Changes to the bootstrap value after this point are not
        // seen.
        val crashSignal = DiagnosticLoggerBootstrap.detectedCrashSignal
        // The SyncStateStore built for the collector uses the same guarded driver as the reporter.
        // When there is no crash signal, the collector gets null for both crashSignal and crashId.
        return SupportReporterBootstrap.boot(
            context = context,
            driver = opener.guardedDriver,
            appConfig = appConfig,
            logFile = logFile,
            detectedCrashSignal = crashSignal,
            uploader = uploader,
            collector = ReportMetadataCollector(
                credentialStore = credentialStore,
                appVersionProvider = appVersionProvider,
                syncStateStore = SyncStateStore(
                    driver = opener.guardedDriver,
                    metadata = syncMetadataStore,
                ),
                databaseFile = databaseFileProvider.databaseFile,
                filesDir = context.filesDir,
                crashSignal = crashSignal?.name,
                crashId = crashSignal?.crashId,
            ),
        )
    }

    /**
     * This exposes the reporter through its interface without making a second instance, so callers
     * share its state.
     */
    @Provides
    @Singleton
    fun provideSupportReporting(impl: SupportReporterImpl): SupportReporting = impl

    @Provides
    @Singleton
    fun provideBundleBuilder(
        @ApplicationContext context: Context,
        opener: SqlDelightDatabaseOpener,
        database: WhiteboxDatabase,
        logger: DiagnosticLogger,
    ): BundleBuilder {
        // The crash directory is the folder that holds the log file, so crash files are looked for
        // next to the log.
        val loggerImpl = logger as DiagnosticLoggerImpl
        return BundleBuilder(
            context = context,
            driver = opener.guardedDriver,
            logFile = loggerImpl.logFile,
            presentationsDbFile = SupportReporterBootstrap.presentationsDbFile(context),
            crashDir = loggerImpl.logFile.parentFile,
        )
    }

    /**
     * The adapter wraps the same singleton impl that SupportReporting returns.
     */
    @Provides
    @Singleton
    fun provideSupportReporterAction(impl: SupportReporterImpl): SupportReporterAction =
        SupportReporterActionAdapter(impl)
}
