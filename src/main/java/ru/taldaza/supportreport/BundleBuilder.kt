package ru.taldaza.supportreport

import android.content.Context
import android.util.Base64
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Assembles the zip files of a support report in a per-report folder under [crashDir]: the log,
 * the main database (checkpointed through [driver] first), the presentations database when it
 * exists, and the failed-batch artifacts (`*_batch.zip`, `*_batch.meta.json`) kept in [crashDir].
 */
class BundleBuilder(
    context: Context,
    private val driver: SqlDriver,
    private val logFile: File,
    private val presentationsDbFile: File,
    private val crashDir: File,
) {

    suspend fun assemble(requestId: String): SupportBundle = withContext(Dispatchers.IO) {
        val stagingDir = File(crashDir, "report-$requestId").apply { mkdirs() }
        val batchFiles = crashDir.listFiles { f ->
            f.isFile && (f.name.endsWith("_batch.zip") || f.name.endsWith("_batch.meta.json"))
        }.orEmpty().sortedBy { it.name }
        SupportBundle(
            logZipFile = zip(File(stagingDir, "log.zip"), listOf(logFile)),
            dbZipFile = zip(File(stagingDir, "db.zip"), listOfNotNull(mainDatabaseFile())),
            presentationsZipFile = presentationsDbFile.takeIf { it.isFile }
                ?.let { zip(File(stagingDir, "dbPres.zip"), listOf(it)) },
            syncBatchZipFile = batchFiles.takeIf { it.isNotEmpty() }
                ?.let { zip(File(stagingDir, "syncBatch.zip"), it) },
            stagingDir = stagingDir,
        )
    }

    fun sha256Base64(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
    }

    /**
     * Moves committed WAL pages into the main file, then asks SQLite where that file is. Null when
     * the driver cannot tell (an in-memory database).
     */
    private fun mainDatabaseFile(): File? = runCatching {
        driver.executeQuery(null, "PRAGMA wal_checkpoint(FULL)", { QueryResult.Value(it.next().value) }, 0)
        driver.executeQuery(null, "PRAGMA database_list", { cursor ->
            var path: String? = null
            while (cursor.next().value) {
                if (cursor.getString(1) == "main") path = cursor.getString(2)
            }
            QueryResult.Value(path)
        }, 0).value
    }.getOrNull()?.takeIf { it.isNotEmpty() }?.let(::File)?.takeIf { it.isFile }

    /** Files that do not exist are left out, so the zip may be empty. */
    private fun zip(target: File, files: List<File>): File {
        ZipOutputStream(target.outputStream()).use { out ->
            files.filter { it.isFile }.forEach { file ->
                out.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(out) }
                out.closeEntry()
            }
        }
        return target
    }
}
