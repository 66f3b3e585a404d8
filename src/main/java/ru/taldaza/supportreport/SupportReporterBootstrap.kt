package ru.taldaza.supportreport

import android.content.Context
import app.cash.sqldelight.db.SqlDriver
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.taldaza.data.database.migration.MigrationErrorBus
import ru.taldaza.diagnostics.CrashEvent
import ru.taldaza.domain.AppConfigProvider
import ru.taldaza.presentations.storage.PresentationDatabaseBootstrap
import ru.taldaza.supportreport.internal.ReportMetadataCollector

/**
 * Boot helper that constructs and wires a [SupportReporterImpl] — parameterised by the
 * [driver], the [appConfig] feed, the [uploader], and a pluggable [collector].
 *
 * Boot wiring (does NOT call runBlocking on the main thread):
 *  1. Construct the reporter and a detached scope.
 *  2. Subscribe to [MigrationErrorBus.flow] on that scope and hand every migration error
 *     to [SupportReporterImpl.handleMigrationError].
 *  3. If [detectedCrashSignal] is non-null, kick [SupportReporterImpl.handleCrashMarker] on
 *     the detached scope.
 *
 * @param context the application context — needed for the bundle builder and the presentations DB path.
 * @param driver the [SqlDriver], forwarded to [BundleBuilder].
 * @param appConfig the [AppConfigProvider] feed, forwarded to the reporter.
 * @param logFile the log file; its parent directory is used as the bundle staging dir.
 * @param detectedCrashSignal non-null on a launch following a detected crash.
 * @param uploader the [ReportUploader] used to upload the bundle.
 * @param collector the in-bundle metadata collector. Defaults to [ReportMetadataCollector].
 */
object SupportReporterBootstrap {
    /**
     * Constructs the reporter + signer + collector and wires the migration-error /
     * crash-marker handoff. Returns the reporter.
     */
    @Suppress("LongParameterList")
    fun boot(
        context: Context,
        driver: SqlDriver,
        appConfig: AppConfigProvider,
        logFile: File,
        detectedCrashSignal: CrashEvent?,
        uploader: ReportUploader,
        collector: ReportMetadataCollector = ReportMetadataCollector(),
    ): SupportReporterImpl {
        // The bundle builder stages in the log file's own directory.
        val staging = logFile.parentFile
        val builder =
            BundleBuilder(
                context = context,
                driver = driver,
                logFile = logFile,
                presentationsDbFile = presentationsDbFile(context),
                crashDir = staging,
            )
        val reporter =
            SupportReporterImpl(
                bundleBuilder = builder,
                digestSigner = DigestSigner(),
                uploader = uploader,
                appConfig = appConfig,
                collector = collector,
            )

        // Detached SupervisorJob scope: the reporter has no other parent.
        val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        // appScope is not stored or returned, so nothing here ever cancels these coroutines. The
        // collector lives for as long as the flow keeps running.
        appScope.launch {
            // collect handles migration errors one at a time, in emission order. A slow
            // handleMigrationError delays the next error.
            MigrationErrorBus.flow.collect { ctx -> reporter.handleMigrationError(ctx) }
        }
        if (detectedCrashSignal != null) {
            // Runs in its own coroutine, so crash-marker handling can overlap with migration-error
            // handling.
            appScope.launch {
                reporter.handleCrashMarker(detectedCrashSignal)
            }
        }
        // Returns without waiting for either launch, so handling may still be in progress when the
        // caller gets the reporter.
        return reporter
    }

    /**
     * Resolves the presentations DB file the bundle builder zips, under
     * `<filesDir>/presentations/`. The file does not have to exist.
     */
    fun presentationsDbFile(context: Context): File = PresentationDatabaseBootstrap.databaseFile(context.filesDir)
}
