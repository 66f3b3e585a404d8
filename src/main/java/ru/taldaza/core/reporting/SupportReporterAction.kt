/*
 * Declares one method that opens a support report for a given context and error category.
 */
package ru.taldaza.core.reporting

interface SupportReporterAction {

    fun openReport(context: SupportReportContext, category: ErrorCategory)
}
