package ru.taldaza.supportreport

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.taldaza.core.reporting.ErrorCategory
import ru.taldaza.core.reporting.SupportReportContext
import ru.taldaza.core.reporting.SupportReporterAction

/**
 * Bridges :core-reporting's [SupportReporterAction] to the concrete [SupportReporting].
 *
 * This adapter just fires-and-forgets the report request on its own scope so the caller
 * is never blocked by a slow report.
 */
class SupportReporterActionAdapter(
    private val reporter: SupportReporting,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
) : SupportReporterAction {
    override fun openReport(
        context: SupportReportContext,
        category: ErrorCategory,
    ) {
        // Returns at once. The SupervisorJob keeps one failed report from cancelling later
        // launches on this scope.
        scope.launch { reporter.openReport(context, category) }
    }
}
