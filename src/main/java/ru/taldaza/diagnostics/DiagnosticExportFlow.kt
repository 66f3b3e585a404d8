/*
 * Shares the logger's log file through the system chooser, exposing it as a FileProvider content
 * URI so the receiving app can read it.
 */
package ru.taldaza.diagnostics

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider

/**
 * Share-sheet launcher for the diagnostic log file.
 */
class DiagnosticExportFlow(
    private val logger: DiagnosticLoggerImpl,
) {
    fun presentShareSheet(activity: Activity) {
        val logFile = logger.logFile
        val authority = "ru.taldaza.app.fileprovider"
        val uri = FileProvider.getUriForFile(activity, authority, logFile)

        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this flag the receiving app could not open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(sendIntent, "Send diagnostic log")
        activity.startActivity(chooser)
    }
}
