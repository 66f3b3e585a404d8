/*
 * Lets the user mail the log and database zips to support. present turns both files into
 * FileProvider content URIs, builds a multi-attachment send intent with recipients, subject and
 * body, and opens a chooser, or shows an alert when no installed activity handles the intent.
 */
package ru.taldaza.supportreport

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Builds an `ACTION_SEND_MULTIPLE` email intent carrying both support zips as
 * attachments and hands off to the email app the user picks in a chooser.
 */
public class EmailFallbackFlow(
    internal val supportEmail: String,
    internal val supportEmailCC: List<String>,
    internal val subject: String,
    internal val body: String,
    internal val logZipFile: File,
    internal val dbZipFile: File,
    private val fileProviderAuthority: String = DEFAULT_AUTHORITY,
    private val noMailAppTitle: String = "Нет почтового приложения",
    private val noMailAppMessage: String = "Нет настроенных почтовых аккаунтов",
    private val okButton: String = "OK",
    private val chooserTitle: String = "Отправить отчёт через email",
) {

    /**
     * Shows an alert when no mail app is available, otherwise launches the
     * `ACTION_CHOOSER` email flow.
     */
    public fun present(activity: Activity) {
        val context: Context = activity
        // getUriForFile throws IllegalArgumentException when the file is outside the paths
        // configured for this authority.
        val logUri = FileProvider.getUriForFile(context, fileProviderAuthority, logZipFile)
        val dbUri = FileProvider.getUriForFile(context, fileProviderAuthority, dbZipFile)
        // The log zip always comes first, then the database zip; ClipData below keeps that order.
        val attachments = arrayListOf(logUri, dbUri)

        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            type = "application/zip"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(supportEmail))
            // The CC extra is left out entirely when the list is empty.
            if (supportEmailCC.isNotEmpty()) {
                putExtra(Intent.EXTRA_CC, supportEmailCC.toTypedArray())
            }
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
            // The read grant applies to URIs in the intent's ClipData, which is why every
            // attachment is also put there.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The first URI creates the ClipData and the rest are added as items; here the list
            // always holds two.
            clipData = ClipData.newRawUri("attachments", attachments[0]).apply {
                for (i in 1 until attachments.size) addItem(ClipData.Item(attachments[i]))
            }
        }

        if (intent.resolveActivity(activity.packageManager) != null) {
            // Wrapping in a chooser makes the user pick an app each time.
            activity.startActivity(Intent.createChooser(intent, chooserTitle))
        } else {
            showNoMailAppAlert(activity)
        }
    }

    private fun showNoMailAppAlert(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(noMailAppTitle)
            .setMessage(noMailAppMessage)
            .setPositiveButton(okButton, null)
            .show()
    }

    public companion object {
        /**
         * Must match the authority declared for the app's FileProvider, or getUriForFile fails.
         */
        public const val DEFAULT_AUTHORITY: String = "ru.taldaza.app.fileprovider"
    }
}
