/*
 * Turns a report identifier into a verified local SQLite snapshot or a typed failure. download
 * builds the URL, makes one GET and branches on the status code; only 200 goes on to
 * handleSuccess. handleSuccess writes into stagingDir through extractFirstFile and then checks the
 * result with isValidSqlite. Apart from the empty-id early return, each returned outcome is logged
 * once through log first.
 */
package ru.taldaza.data.support

import android.net.Uri
import java.io.ByteArrayInputStream
import java.io.File
import java.util.zip.ZipInputStream
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlin.text.Charsets
import ru.taldaza.core.security.SupportTokenStore
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.domain.AppConfigProvider
import ru.taldaza.domain.support.SupportDownloadOutcome
import ru.taldaza.domain.support.SupportReportDownloading

/**
 * Скачивает отчёт поддержки по идентификатору: GET `<root>/api/download/<reportId>` через
 * [SupportHttpGetClient] с заголовками X-Support-Token (токен из [SupportTokenStore], пустой, если
 * его нет) и X-Agent-Id.
 *
 * HTTP-код → исход: 200 → распаковка и проверка снимка; 403 → [SupportDownloadOutcome.BadToken];
 * 404 → [SupportDownloadOutcome.NotFound]; 410 → [SupportDownloadOutcome.Expired]; 429 →
 * [SupportDownloadOutcome.RateLimited]; всё остальное / транспортный сбой →
 * [SupportDownloadOutcome.Network].
 *
 * Ответ 200 — ZIP: первый обычный файл из него распаковывается в [stagingDir], затем проверяется
 * SQLite-шапка (16 байт) и пробное открытие через [sqliteTrialOpen].
 */
class SupportReportDownloader @Inject constructor(
    private val appConfig: AppConfigProvider,
    private val tokenStore: SupportTokenStore,
    private val agentIdProvider: () -> String,
    private val httpClient: SupportHttpGetClient,
    private val stagingDir: File,
    private val logger: DiagnosticLogger,
    private val sqliteTrialOpen: (File) -> Boolean,
) : SupportReportDownloading {

    override suspend fun download(reportId: String): SupportDownloadOutcome {
        // downloadUrl returns null only for an empty reportId, so that case sends no request and
        // writes no log record.
        val url = downloadUrl(appConfig.supportReportEndpoint, reportId)
            ?: return SupportDownloadOutcome.Network("invalidReportId")
        val response = try {
            httpClient.get(
                url,
                mapOf(
                    "X-Support-Token" to (tokenStore.token() ?: ""),
                    "X-Agent-Id" to agentIdProvider(),
                ),
            )
        } catch (e: CancellationException) {
            // This catch must come before the Throwable one; otherwise coroutine cancellation
            // would be swallowed and reported as a transport failure.
            throw e
        } catch (e: Throwable) {
            log("network", reportId, "transport")
            return SupportDownloadOutcome.Network("transport")
        }
        // The body is read only on 200. Other 2xx codes fall to else, so 204 yields
        // Network("http204").
        return when (response.statusCode) {
            200 -> handleSuccess(response.body, reportId)
            403 -> {
                log("badToken", reportId, null)
                SupportDownloadOutcome.BadToken
            }
            404 -> {
                log("notFound", reportId, null)
                SupportDownloadOutcome.NotFound
            }
            410 -> {
                log("expired", reportId, null)
                SupportDownloadOutcome.Expired
            }
            429 -> {
                log("rateLimited", reportId, null)
                SupportDownloadOutcome.RateLimited
            }
            else -> {
                log("network", reportId, "http${response.statusCode}")
                SupportDownloadOutcome.Network("http${response.statusCode}")
            }
        }
    }

    private fun handleSuccess(zipBytes: ByteArray, reportId: String): SupportDownloadOutcome {
        // The mkdirs result is not checked; if the directory is missing, opening the target throws
        // inside extractFirstFile and surfaces as badZip.
        if (!stagingDir.exists()) stagingDir.mkdirs()
        // nanoTime in the name gives successive downloads distinct staging files.
        val target = File(stagingDir, "support-download-${System.nanoTime()}.etmsdb")
        val snapshot = try {
            extractFirstFile(zipBytes, target)
        } catch (e: Throwable) {
            log("network", reportId, "badZip")
            return SupportDownloadOutcome.Network("badZip")
        }
        // Null means the archive had no regular file outside __MACOSX/, for example only
        // directories.
        if (snapshot == null) {
            log("network", reportId, "emptyArchive")
            return SupportDownloadOutcome.Network("emptyArchive")
        }
        if (!isValidSqlite(snapshot)) {
            // A delete failure is ignored, so the caller never receives a rejected snapshot.
            runCatching { snapshot.delete() }
            log("network", reportId, "invalidSQLite")
            return SupportDownloadOutcome.Network("invalidSQLite")
        }
        log("success", reportId, null)
        // The staged file is handed to the caller, who owns it from here on.
        return SupportDownloadOutcome.Success(snapshot)
    }

    private fun extractFirstFile(zipBytes: ByteArray, target: File): File? {
        // Entries are read in stream order, so "first" means first stored, not first
        // alphabetically.
        ZipInputStream(ByteArrayInputStream(zipBytes)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                // Берём первый обычный файл; служебные записи macOS пропускаем.
                if (!entry.isDirectory && !entry.name.startsWith("__MACOSX/")) {
                    // copyTo stops at the end of the current entry, because ZipInputStream signals
                    // end of data per entry.
                    target.outputStream().use { out -> zip.copyTo(out) }
                    return target
                }
                entry = zip.nextEntry
            }
        }
        return null
    }

    private fun isValidSqlite(file: File): Boolean {
        val buf = ByteArray(SQLITE_MAGIC.size)
        // A file shorter than 16 bytes yields a short read and is rejected before any comparison.
        file.inputStream().use { input ->
            if (input.read(buf) != buf.size) return false
        }
        if (!buf.contentEquals(SQLITE_MAGIC)) return false
        // An exception from the trial open counts as invalid; only an explicit true passes.
        return runCatching { sqliteTrialOpen(file) }.getOrDefault(false)
    }

    private fun log(outcome: String, reportId: String, detail: String?) {
        logger.info(
            "supportDownload.result",
            "Support",
            buildMap {
                put("outcome", outcome)
                put("reportId", reportId)
                // The detail key is left out entirely when null instead of being logged as an
                // empty value.
                detail?.let { put("detail", it) }
            },
        )
    }

    companion object {
        /** SQLite-шапка: ASCII "SQLite format 3" + нулевой байт. */
        val SQLITE_MAGIC: ByteArray = "SQLite format 3".toByteArray(Charsets.US_ASCII) + byteArrayOf(0)

        /**
         * `<root>/api/upload` → `<root>/api/download/{reportId}`; пустой reportId → null
         * (отказ без исходящего запроса).
         */
        fun downloadUrl(reportCollectorUploadEndpoint: String, reportId: String): String? {
            // Only the empty string is refused; a blank id such as " " still produces a URL.
            if (reportId.isEmpty()) return null
            // Only an exact trailing "/api/upload" is stripped: "<root>/api/upload" gives
            // "<root>/api/download/abc", but "<root>/api/upload/" keeps its suffix.
            val root = reportCollectorUploadEndpoint.removeSuffix("/api/upload")
            // appendPath encodes each segment, so a reportId containing "/" stays one segment as
            // %2F.
            return Uri.parse(root).buildUpon()
                .appendPath("api")
                .appendPath("download")
                .appendPath(reportId)
                .build()
                .toString()
        }
    }
}
