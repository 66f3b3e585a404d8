package ru.taldaza.app.di

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.taldaza.features.presentations.OpenFileGuard
import ru.taldaza.presentations.storage.PresentationWebHostReader

/**
 * Помощники экрана PRESENTATIONS: [openFileInWeb] /
 * [openExternalBrowser] открывают файл из web-дерева и внешний браузер.
 *
 * [rememberHiddenIds] — remember-обёртка списка скрытых id из reader’а.
 *
 * [withIo] — переключает диспатчер в [Dispatchers.IO] и возвращает
 * результат; ошибки проксируются вызывающему.
 */

/** authority FileProvider. */
private const val FILE_PROVIDER_AUTHORITY = "ru.taldaza.app.fileprovider"

/**
 * remember has no keys, so hidden ids are read once and later changes in the reader are not seen
 * until this leaves composition.
 */
@Composable
private fun rememberHiddenIds(reader: PresentationWebHostReader): List<Long> =
    remember { reader.hiddenIds() }

private fun openFileInWeb(
    context: Context,
    webDir: File,
    path: String,
    currentDocumentUrl: String,
    breadcrumb: (obj: String, extra: Map<String, String>) -> Unit,
) {
    // Null means the path was not accepted inside webDir; nothing is opened then.
    val file: File? = OpenFileGuard.resolveInsideWeb(
        molPath = path,
        webDir = webDir,
        currentDocumentUrl = currentDocumentUrl,
    )
    if (file == null) {
        breadcrumb("presentations.openfile.rejected", emptyMap())
        return
    }
    // getUriForFile throws IllegalArgumentException for files outside the authority's configured
    // roots. Only the exception class is logged, never the path.
    val uri: Uri = try {
        FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file)
    } catch (e: IllegalArgumentException) {
        breadcrumb(
            "presentations.openfile.rejected",
            mapOf("error" to (e::class.simpleName ?: "Unknown")),
        )
        return
    }
    // An unknown type falls back to any type so a viewer can still be offered.
    val mime = context.contentResolver.getType(uri) ?: "*/*"
    val viewIntent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(uri, mime)
        // The viewer needs the read grant to open the content URI. NEW_TASK is required when
        // context is not an Activity.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        context.startActivity(viewIntent)
        breadcrumb("presentations.openfile.preview", emptyMap())
    } catch (e: ActivityNotFoundException) {
        breadcrumb(
            "presentations.openfile.no_viewer",
            mapOf("error" to (e::class.simpleName ?: "Unknown")),
        )
    }
}

private fun openExternalBrowser(
    context: Context,
    url: String,
    breadcrumb: (obj: String, extra: Map<String, String>) -> Unit,
) {
    val parsed = runCatching { Uri.parse(url) }.getOrNull() ?: return
    val scheme = parsed.scheme?.lowercase()
    // Only http and https leave the app; other schemes and unparsable input return without a
    // breadcrumb.
    if (scheme != "http" && scheme != "https") return
    val intent = Intent(Intent.ACTION_VIEW, parsed).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        breadcrumb(
            "presentations.openurl.no_browser",
            mapOf("error" to (e::class.simpleName ?: "Unknown")),
        )
    }
}

private suspend fun <T> withIo(block: () -> T): T = withContext(Dispatchers.IO) {
    block()
}
