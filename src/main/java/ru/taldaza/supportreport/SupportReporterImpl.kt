/*
 * Sends support reports: it collects metadata for the hashes, composes the description with the
 * report id, signs it, and uploads the bundle with that signature and the collected key id.
 * Separately, it publishes report-open requests on a shared flow, and the migration and crash
 * handlers both go through openReport. A mutex guards the failure counter, which send updates only
 * when trackFailure is set.
 */
package ru.taldaza.supportreport

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.taldaza.core.reporting.ErrorCategory
import ru.taldaza.core.reporting.SupportReportContext
import ru.taldaza.data.database.DatabaseError
import ru.taldaza.diagnostics.CrashEvent
import ru.taldaza.domain.AppConfigProvider
import ru.taldaza.supportreport.internal.ReportMetadataCollector

/**
 * Default orchestrator that collects metadata, builds the digest, and
 * delegates upload to the configured uploader.
 */
public class SupportReporterImpl(
    private val bundleBuilder: BundleBuilder,
    private val digestSigner: DigestSigner,
    private val uploader: ReportUploader,
    private val appConfig: AppConfigProvider,
    private val collector: ReportMetadataCollector = ReportMetadataCollector(),
) : SupportReporting {
    private val mutex = Mutex()
    /**
     * Counts upload failures since the last 2xx status; it is read and written only inside the
     * mutex.
     */
    private var failureCounter: Int = 0

    /**
     * Replay of 1 lets a collector that subscribes late still receive the latest open-report
     * request, and the extra capacity of 4 lets tryEmit buffer events for slow collectors instead
     * of suspending.
     */
    private val _events = MutableSharedFlow<SupportReportEvent>(
        replay = 1,
        extraBufferCapacity = 4,
    )

    override val events: SharedFlow<SupportReportEvent> = _events.asSharedFlow()

    override suspend fun currentFailureCount(): Int = mutex.withLock { failureCounter }

    override suspend fun openReport(context: SupportReportContext, category: ErrorCategory) {
        // The tryEmit result is ignored, so an event is dropped silently if subscribers have left
        // the buffer full.
        _events.tryEmit(SupportReportEvent.OpenReport(context, category))
    }

    override suspend fun handleMigrationError(error: DatabaseError) {
        openReport(
            context = SupportReportContext.MIGRATION_FAILURE,
            category = ErrorCategory.MIGRATION,
        )
    }

    override suspend fun handleCrashMarker(crash: CrashEvent) {
        openReport(
            context = SupportReportContext.CRASH_RECOVERY,
            category = ErrorCategory.INTERNAL,
        )
    }

    override suspend fun send(
        reportId: String,
        description: String,
        bundle: SupportBundle,
        hashes: List<String>,
        trackFailure: Boolean,
    ): Int {
        val metadata = collector.collect(hashes = hashes)
        val initialComposed = metadata.metadata.composedDescription(description, reportId)
        val digestHex = digestSigner.sign(
            message = initialComposed,
            reportId = reportId,
            hashes = hashes,
        )
        // Only upload failures (not metadata collection or signing) count towards the failure counter.
        try {
            val uploadStatus = uploader.upload(
                endpoint = appConfig.supportReportEndpoint,
                bundle = bundle,
                signature = digestHex,
                reportId = reportId,
                description = initialComposed,
                keyId = metadata.keyId,
            )

            if (trackFailure) {
                mutex.withLock {
                    // Example: the counter is at 2, a 503 makes it 3, and a later 204 resets it to
                    // 0.
                    failureCounter = if (uploadStatus in HTTP_2XX_RANGE) 0 else failureCounter + 1
                }
            }

            return uploadStatus
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            if (trackFailure) {
                mutex.withLock { failureCounter++ }
            }
            throw throwable
        }
    }

    public companion object {
        public val HTTP_2XX_RANGE: IntRange = 200..299
    }
}
