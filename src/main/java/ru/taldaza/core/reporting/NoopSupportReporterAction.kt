/*
 * Implements SupportReporterAction with an openReport that does nothing and returns Unit.
 */
package ru.taldaza.core.reporting

object NoopSupportReporterAction : SupportReporterAction {
    override fun openReport(context: SupportReportContext, category: ErrorCategory) = Unit
}
