package ru.taldaza.presentations.engine

import app.cash.sqldelight.db.SqlDriver
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.presentations.storage.PresentationFilePartRow
import ru.taldaza.presentations.storage.PresentationFileRow
import ru.taldaza.presentations.storage.PresentationFileStore
import ru.taldaza.presentations.storage.PresentationManifestStore
import ru.taldaza.presentations.transport.PresentationTransport
import java.io.File
import java.util.Base64
import java.util.concurrent.CancellationException

class PresentationSyncEngine(
    private val transport: PresentationTransport,
    private val configuration: PresentationSyncConfiguration,
    private val logger: DiagnosticLogger?,
    private val dbMutex: Mutex,
    private val store: PresentationManifestStore,
    private val fileStore: PresentationFileStore,
) {
    private companion object

    private sealed interface FileJobResult {
        data class Completed(val fileId: Long, val downloadedParts: Int) : FileJobResult
        data class Skipped(
            val fileId: Long,
            val path: String,
            val downloadedParts: Int,
            val reason: SkipReason,
        ) : FileJobResult
    }

    private data class FileDownloadJob(
        val fileId: Long,
        val parts: List<PresentationFilePartRow>,
        val path: String,
        val checksum: String?,
    )

    private data class SkippedFile(
        val fileId: Long,
        val path: String,
        val reason: SkipReason,
    )

    /** Classifies why a file was skipped. */
    private enum class SkipReason {
        NETWORK,
        INTEGRITY,
    }

    // Downloads a part, counting each failure against the part row until the retry limit is reached.
    private suspend fun downloadWithRetry(part: PresentationFilePartRow, db: SqlDriver): ByteArray {
        var attempt = 0
        while (true) {
            try {
                return transport.downloadPart(part.url)
            } catch (error: Throwable) {
                // Cancellation is rethrown before it is counted, so a cancelled coroutine is never
                // retried or recorded as a part error.
                rethrowIfCancelled(error)
                attempt += 1
                // Parts without an id are retried but not counted. A failed counter update is
                // dropped so the download error still propagates.
                part.id?.let { id ->
                    runCatching { dbMutex.withLock { store.incrementPartError(id, db) } }.onFailure(::rethrowIfCancelled)
                }
                logger?.info(
                    "presentations.part.retry",
                    "Presentations",
                    mapOf("attempt" to attempt.toString()),
                )
                // The limit is the total number of attempts; a limit of 1 or less throws on the
                // first failure.
                if (attempt >= configuration.partRetryLimit) throw error
                if (configuration.partRetryBackoffMillis > 0) delay(configuration.partRetryBackoffMillis)
            }
        }
    }

    private fun copySourcePath(
        sourceId: Long,
        skippedIds: Set<Long>,
        pathByFile: Map<Long, String>,
        installed: List<PresentationFileRow>,
    ): String? {
        // Zero means no copy source. A skipped source yields null so nothing is copied from a file
        // that was not downloaded.
        if (sourceId == 0L || sourceId in skippedIds) return null
        // Paths from the current manifest win over installed rows.
        return pathByFile[sourceId] ?: installed.firstOrNull { it.fileId == sourceId }?.path
    }

    private fun stagingFile(relativePath: String): File {
        val normalized = relativePath.replace('\\', '/')
        // Backslashes are normalized first, so "a\..\b" becomes "a/../b" and is rejected.
        require(normalized.split('/').none { it == ".." }) {
            "Path leaves staging directory: $relativePath"
        }
        return File(fileStore.webTmpDir, normalized)
    }

    private fun decodeBase64OrNull(value: String?): ByteArray? {
        if (value.isNullOrEmpty()) return null
        // Malformed Base64 gives null instead of throwing.
        return try {
            Base64.getDecoder().decode(value)
        } catch (error: Throwable) {
            null
        }
    }

    private fun rethrowIfCancelled(error: Throwable?) {
        if (error is CancellationException) throw error
    }

    private fun <T> transaction(db: SqlDriver, block: () -> T): T {
        // IMMEDIATE takes the write lock up front rather than at the first write.
        db.execute(null, "BEGIN IMMEDIATE", 0).value
        return try {
            val result = block()
            db.execute(null, "COMMIT", 0).value
            result
        } catch (error: Throwable) {
            // A failed rollback is ignored so the block's error is the one rethrown.
            runCatching { db.execute(null, "ROLLBACK", 0).value }
            throw error
        }
    }

}
