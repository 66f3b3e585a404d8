/*
 * Defines the support-reporting contract: a stream of report-open events, triggers that raise them
 * for migration errors and crash markers, and send, which returns the upload's status code while
 * the failure count is exposed for callers to check.
 */
package ru.taldaza.supportreport

import kotlinx.coroutines.flow.SharedFlow
import ru.taldaza.core.reporting.ErrorCategory
import ru.taldaza.core.reporting.SupportReportContext
import ru.taldaza.data.database.DatabaseError
import ru.taldaza.diagnostics.CrashEvent

/**
 * Delivers automatic support report triggers (migration/crash/failed send).
 */
public interface SupportReporting {
    public val events: SharedFlow<SupportReportEvent>

    public suspend fun openReport(context: SupportReportContext, category: ErrorCategory)

    public suspend fun handleMigrationError(error: DatabaseError)

    public suspend fun handleCrashMarker(crash: CrashEvent)

    public suspend fun currentFailureCount(): Int

    /**
     * Because trackFailure defaults to true, every send counts toward currentFailureCount unless
     * the caller opts out.
     */
    public suspend fun send(
        reportId: String,
        description: String,
        bundle: SupportBundle,
        hashes: List<String>,
        trackFailure: Boolean = true,
    ): Int
}
