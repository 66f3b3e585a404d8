/*
 * Suspending download of a report by ID, returning an outcome.
 */
package ru.taldaza.domain.support

interface SupportReportDownloading {
    suspend fun download(reportId: String): SupportDownloadOutcome
}
