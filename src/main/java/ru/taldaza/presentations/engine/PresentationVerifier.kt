/*
 * Checks each manifest row of installed presentation files against the file on disk and counts
 * matching rows, rows whose checksum changed, and rows whose file is gone. All of this happens
 * inside one immediate SQLite transaction. The manifest is rewritten only when some row changed or
 * was dropped. The companion entry point opens the database through a supplied bootstrap function
 * and roots the file store at a presentations subdirectory. It then runs the check and closes the
 * driver.
 */
package ru.taldaza.presentations.engine

import app.cash.sqldelight.db.SqlDriver

import java.io.File
import java.util.Base64

import ru.taldaza.network.crypto.Hasher
import ru.taldaza.presentations.storage.PresentationDatabaseBootstrap
import ru.taldaza.presentations.storage.PresentationFileRow
import ru.taldaza.presentations.storage.PresentationFileStore
import ru.taldaza.presentations.storage.PresentationManifestStore

class PresentationVerifier(
    private val fileStore: PresentationFileStore,
    private val hasher: Hasher,
    private val store: PresentationManifestStore = PresentationManifestStore(),
) {
    fun verify(driver: SqlDriver): PresentationVerificationCounts {
        // BEGIN IMMEDIATE takes the write lock before the rows are read, so the read and the later
        // replace see the same state. Calling value forces each QueryResult to complete.
        driver.execute(null, "BEGIN IMMEDIATE", 0).value
        try {
            val result = verifyInTransaction(driver)
            driver.execute(null, "COMMIT", 0).value
            return result
        } catch (error: Throwable) {
            // A failing rollback is ignored so that the original error is the one rethrown.
            runCatching { driver.execute(null, "ROLLBACK", 0).value }
            throw error
        }
    }

    private fun verifyInTransaction(driver: SqlDriver): PresentationVerificationCounts {
        val installed = store.installedFiles(driver)
        val retained = mutableListOf<PresentationFileRow>()
        var needsReplace = false
        var unchanged = 0
        var updated = 0
        var missing = 0
        installed.forEach { file ->
            if (fileStore.fileExistsInWeb(file.path)) {
                // Stored paths may use backslashes, which are turned into forward slashes before
                // the path is resolved under webDir.
                val actualFile = File(fileStore.webDir, file.path.replace('\\', '/'))
                // The checksum is compared as the Base64 text of the SHA-256 digest, the same form
                // in which rows store it.
                val actualChecksum = Base64.getEncoder().encodeToString(hasher.sha256(actualFile))
                if (actualChecksum == file.checksum) {
                    unchanged++
                    retained += file
                } else {
                    updated++
                    needsReplace = true
                    // The row is kept but carries the checksum just computed from disk.
                    retained += file.copy(checksum = actualChecksum)
                }
            } else {
                // Rows whose file is gone are dropped from the manifest.
                missing++
                needsReplace = true
            }
        }
        // When every row is unchanged, nothing is written.
        if (needsReplace) store.replaceInstalledFiles(retained, driver)
        // The total is installed.size, which equals unchanged plus updated plus missing. For
        // example, 5 rows with 3 matching, 1 changed and 1 gone give (5, 3, 1, 1).
        return PresentationVerificationCounts(installed.size, unchanged, updated, missing)
    }

    companion object {
        fun verify(
            directory: File,
            hasher: Hasher,
            openDatabase: () -> PresentationDatabaseBootstrap.Result,
        ): PresentationVerificationCounts {
            val driver = when (val result = openDatabase()) {
                is PresentationDatabaseBootstrap.Result.Ok -> result.driver
                is PresentationDatabaseBootstrap.Result.Err -> throw result.error
            }
            val fileStore = PresentationFileStore(File(directory, PRESENTATIONS_DIRECTORY))
            return try {
                PresentationVerifier(
                    fileStore = fileStore,
                    hasher = hasher,
                ).verify(driver)
            } finally {
                // Close errors are ignored so that they cannot replace the counts or a
                // verification error.
                runCatching { driver.close() }
            }
        }

        private const val PRESENTATIONS_DIRECTORY = "presentations"
    }
}
