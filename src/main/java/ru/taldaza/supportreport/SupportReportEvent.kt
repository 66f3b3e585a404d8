package ru.taldaza.supportreport

import ru.taldaza.core.reporting.ErrorCategory
import ru.taldaza.core.reporting.SupportReportContext

/**
 * Support-report events.
 */
sealed class SupportReportEvent {

    /**
     * Open the support-report screen.
     * @param context Where the report was triggered from.
     * @param category Error category of the report.
     */
    data class OpenReport(
        val context: SupportReportContext,
        val category: ErrorCategory,
    ) : SupportReportEvent()
}
