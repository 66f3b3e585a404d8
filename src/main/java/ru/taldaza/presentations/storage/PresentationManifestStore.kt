/*
 * Stores a sync manifest in SQL tables through a caller-supplied SqlDriver: pending files,
 * installed files, presentations, file parts and a session journal. Every replace method deletes
 * all rows of its table and then inserts the given list one row at a time, so the table ends up
 * mirroring the list. No transaction is opened here, so atomicity is up to the caller. Read
 * methods walk a cursor into a list, turning stored 1/0 integers into booleans and most null
 * columns into 0, false or an empty string. Session methods insert a journal row and then read or
 * update only the newest row by id.
 */
package ru.taldaza.presentations.storage

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import java.time.Instant

/**
 * Holds no state; every call works only through the driver passed in.
 */
class PresentationManifestStore {
    fun replacePendingFiles(files: List<PendingFileRow>, driver: SqlDriver) {
        // Clearing first makes pending_file hold exactly the given list; an empty list leaves the
        // table empty.
        driver.execute(null, "DELETE FROM pending_file", 0).value
        files.forEach { file ->
            driver.execute(
                null,
                """
                INSERT INTO pending_file (file_id, path, checksum, is_received)
                VALUES (?, ?, ?, ?)
                """.trimIndent(),
                4,
            ) {
                // Booleans are stored as 1 or 0; readers treat any non-zero value as true.
                bindLong(0, file.fileId)
                bindString(1, file.path)
                bindString(2, file.checksum)
                bindLong(3, if (file.isReceived) 1L else 0L)
            }.value
        }
    }

    /**
     * Rows come back ordered by file_id; a null file_id reads as 0, and a null path or checksum
     * reads as an empty string.
     */
    fun pendingFiles(driver: SqlDriver): List<PendingFileRow> {
        val rows = mutableListOf<PendingFileRow>()
        driver.executeQuery(
            null,
            "SELECT file_id, path, checksum, is_received FROM pending_file ORDER BY file_id",
            { cursor ->
                while (cursor.next().value) {
                    rows += PendingFileRow(
                        fileId = cursor.getLong(0) ?: 0L,
                        path = cursor.getString(1).orEmpty(),
                        checksum = cursor.getString(2).orEmpty(),
                        isReceived = (cursor.getLong(3) ?: 0L) != 0L,
                    )
                }
                // The mapper has to return a QueryResult, but the rows are collected through the
                // captured list, so this Unit value is never used.
                QueryResult.Value(Unit)
            },
            0,
        ).value
        // The list is already filled at this point, because reading .value above runs the query
        // synchronously.
        return rows
    }

    /**
     * Only the received flag of the matching row changes; an unknown fileId updates nothing and
     * raises no error.
     */
    fun markPendingFileReceived(fileId: Long, driver: SqlDriver) {
        driver.execute(null, "UPDATE pending_file SET is_received = 1 WHERE file_id = ?", 1) {
            bindLong(0, fileId)
        }.value
    }

    /**
     * Maps the same way as pendingFiles, but reads from presentation_file and is_installed.
     */
    fun installedFiles(driver: SqlDriver): List<PresentationFileRow> {
        val rows = mutableListOf<PresentationFileRow>()
        driver.executeQuery(
            null,
            "SELECT file_id, path, checksum, is_installed FROM presentation_file ORDER BY file_id ASC",
            { cursor ->
                while (cursor.next().value) {
                    rows += PresentationFileRow(
                        fileId = cursor.getLong(0) ?: 0L,
                        path = cursor.getString(1).orEmpty(),
                        checksum = cursor.getString(2).orEmpty(),
                        isInstalled = (cursor.getLong(3) ?: 0L) != 0L,
                    )
                }
                QueryResult.Value(Unit)
            },
            0,
        ).value
        return rows
    }

    /**
     * Uses the same delete-then-insert pattern as replacePendingFiles, applied to
     * presentation_file.
     */
    fun replaceInstalledFiles(files: List<PresentationFileRow>, driver: SqlDriver) {
        driver.execute(null, "DELETE FROM presentation_file", 0).value
        files.forEach { file ->
            driver.execute(
                null,
                """
                INSERT INTO presentation_file (file_id, path, checksum, is_installed)
                VALUES (?, ?, ?, ?)
                """.trimIndent(),
                4,
            ) {
                bindLong(0, file.fileId)
                bindString(1, file.path)
                bindString(2, file.checksum)
                bindLong(3, if (file.isInstalled) 1L else 0L)
            }.value
        }
    }

    /**
     * Explicit ids from rows are inserted here, unlike replaceParts, which leaves id to the
     * database.
     */
    fun replacePresentations(rows: List<PresentationRow>, driver: SqlDriver) {
        driver.execute(null, "DELETE FROM presentation", 0).value
        rows.forEach { row ->
            driver.execute(
                null,
                """
                INSERT INTO presentation (id, name, folder, is_hidden)
                VALUES (?, ?, ?, ?)
                """.trimIndent(),
                4,
            ) {
                bindLong(0, row.id)
                bindString(1, row.name)
                bindString(2, row.folder)
                bindLong(3, if (row.isHidden) 1L else 0L)
            }.value
        }
    }

    /**
     * Matches only is_hidden = 1, which is exactly what replacePresentations writes for a hidden
     * row.
     */
    fun hiddenPresentationIDs(driver: SqlDriver): List<Long> {
        val rows = mutableListOf<Long>()
        driver.executeQuery(
            null,
            "SELECT id FROM presentation WHERE is_hidden = 1 ORDER BY id ASC",
            { cursor ->
                while (cursor.next().value) {
                    rows += cursor.getLong(0) ?: 0L
                }
                QueryResult.Value(Unit)
            },
            0,
        ).value
        return rows
    }

    /**
     * A new session starts with has_error 0 and is_deployed 1; begin_date is Instant.now() as
     * ISO-8601 UTC text.
     */
    fun beginSession(fileCount: Int, size: Long, driver: SqlDriver): Long {
        driver.execute(
            null,
            """
            INSERT INTO sync_session (begin_date, file_count, size, has_error, is_deployed)
            VALUES (?, ?, ?, 0, 1)
            """.trimIndent(),
            3,
        ) {
            bindString(0, Instant.now().toString())
            bindLong(1, fileCount.toLong())
            bindLong(2, size)
        }.value
        // SQLite's last_insert_rowid is tracked per connection, so the insert above and this query
        // must run on the same connection; if the cursor yields no row, 0 is returned.
        var id = 0L
        driver.executeQuery(
            null,
            "SELECT last_insert_rowid()",
            { cursor ->
                if (cursor.next().value) id = cursor.getLong(0) ?: 0L
                QueryResult.Value(Unit)
            },
            0,
        ).value
        return id
    }

    /**
     * Only the session with the highest id changes; with no sessions the subquery yields NULL and
     * no row matches.
     */
    fun setDeployed(deployed: Boolean, driver: SqlDriver) {
        driver.execute(
            null,
            "UPDATE sync_session SET is_deployed = ? WHERE id = (SELECT MAX(id) FROM sync_session)",
            1,
        ) {
            bindLong(0, if (deployed) 1L else 0L)
        }.value
    }

    /**
     * The whole journal is checked, not just the newest session: one old row with is_deployed 0
     * makes this false. An empty journal counts as clean.
     */
    fun isDeployedJournalClean(driver: SqlDriver): Boolean {
        var dirtyCount = 0L
        driver.executeQuery(
            null,
            "SELECT count(*) FROM sync_session WHERE is_deployed = 0",
            { cursor ->
                if (cursor.next().value) dirtyCount = cursor.getLong(0) ?: 0L
                QueryResult.Value(Unit)
            },
            0,
        ).value
        return dirtyCount == 0L
    }

    /**
     * Returns false when the journal has no sessions.
     */
    fun lastSessionDeployed(driver: SqlDriver): Boolean {
        var deployed = false
        driver.executeQuery(
            null,
            "SELECT is_deployed FROM sync_session ORDER BY id DESC LIMIT 1",
            { cursor ->
                if (cursor.next().value) {
                    deployed = (cursor.getLong(0) ?: 0L) != 0L
                }
                QueryResult.Value(Unit)
            },
            0,
        ).value
        return deployed
    }

    /**
     * Returns the size recorded by beginSession for the newest session, or 0 when there is no
     * session or size is null.
     */
    fun lastSessionVolumeBytes(driver: SqlDriver): Long {
        var volume = 0L
        driver.executeQuery(
            null,
            "SELECT size FROM sync_session ORDER BY id DESC LIMIT 1",
            { cursor ->
                if (cursor.next().value) volume = cursor.getLong(0) ?: 0L
                QueryResult.Value(Unit)
            },
            0,
        ).value
        return volume
    }

    /**
     * Orders by file, then part number, then id, so each file's unreceived parts arrive in
     * sequence.
     */
    fun pendingParts(driver: SqlDriver): List<PresentationFilePartRow> {
        val rows = mutableListOf<PresentationFilePartRow>()
        driver.executeQuery(
            null,
            """
            SELECT id, file_id, ipad_file_id, flag, copy_from_ipad_file_id,
                   number, url, checksum, size, sym_key, sym_iv,
                   is_last, is_received, error_count
            FROM file_part WHERE is_received = 0
            ORDER BY file_id, number, id
            """.trimIndent(),
            { cursor ->
                while (cursor.next().value) {
                    rows += cursor.partRow()
                }
                QueryResult.Value(Unit)
            },
            0,
        ).value
        return rows
    }

    /**
     * Uses the same columns and order as pendingParts, but without the received filter.
     */
    fun allParts(driver: SqlDriver): List<PresentationFilePartRow> {
        val rows = mutableListOf<PresentationFilePartRow>()
        driver.executeQuery(
            null,
            """
            SELECT id, file_id, ipad_file_id, flag, copy_from_ipad_file_id,
                   number, url, checksum, size, sym_key, sym_iv,
                   is_last, is_received, error_count
            FROM file_part
            ORDER BY file_id, number, id
            """.trimIndent(),
            { cursor ->
                while (cursor.next().value) {
                    rows += cursor.partRow()
                }
                QueryResult.Value(Unit)
            },
            0,
        ).value
        return rows
    }

    /**
     * The id column is left out, so ids come from the database rather than from part.id.
     */
    fun replaceParts(parts: List<PresentationFilePartRow>, driver: SqlDriver) {
        driver.execute(null, "DELETE FROM file_part", 0).value
        parts.forEach { part ->
            driver.execute(
                null,
                """
                INSERT INTO file_part (file_id, ipad_file_id, flag, copy_from_ipad_file_id,
                                       number, url, checksum, size, sym_key, sym_iv,
                                       is_last, is_received, error_count)
                VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
                """.trimIndent(),
                13,
            ) {
                bindLong(0, part.fileId)
                bindLong(1, part.ipadFileId)
                // Nullable values such as flag, ipadFileId and copyFromIpadFileId are bound as SQL
                // NULL when null.
                bindLong(2, part.flag?.toLong())
                bindLong(3, part.copyFromIpadFileId)
                bindLong(4, part.number.toLong())
                bindString(5, part.url)
                bindString(6, part.checksum)
                bindLong(7, part.size)
                bindString(8, part.symKey)
                bindString(9, part.symIv)
                bindLong(10, if (part.isLast) 1L else 0L)
                bindLong(11, if (part.isReceived) 1L else 0L)
                bindLong(12, part.errorCount.toLong())
            }.value
        }
    }

    /**
     * Sets every part of the file back to not received so pendingParts returns them again;
     * error_count is left unchanged.
     */
    fun resetPartsForFile(fileId: Long, driver: SqlDriver) {
        driver.execute(null, "UPDATE file_part SET is_received = 0 WHERE file_id = ?", 1) {
            bindLong(0, fileId)
        }.value
    }

    fun markPartReceived(id: Long, driver: SqlDriver) {
        driver.execute(null, "UPDATE file_part SET is_received = 1 WHERE id = ?", 1) {
            bindLong(0, id)
        }.value
    }

    /**
     * Incrementing in SQL needs no prior read; the count survives resetPartsForFile and is only
     * cleared by replaceParts or clearCycle.
     */
    fun incrementPartError(id: Long, driver: SqlDriver) {
        driver.execute(null, "UPDATE file_part SET error_count = error_count + 1 WHERE id = ?", 1) {
            bindLong(0, id)
        }.value
    }

    /**
     * Empties only the per-cycle tables; presentation, presentation_file and sync_session rows
     * stay.
     */
    fun clearCycle(driver: SqlDriver) {
        driver.execute(null, "DELETE FROM file_part", 0).value
        driver.execute(null, "DELETE FROM pending_file", 0).value
    }

    /**
     * Column indices follow the SELECT lists of pendingParts and allParts, so changing those lists
     * means changing these indices. id, ipadFileId, copyFromIpadFileId, checksum and the keys stay
     * nullable, while fileId, number, size and the flags fall back to 0 or false. number and
     * errorCount are narrowed from Long to Int.
     */
    private fun SqlCursor.partRow(): PresentationFilePartRow =
        PresentationFilePartRow(
            id = getLong(0),
            fileId = getLong(1) ?: 0L,
            ipadFileId = getLong(2),
            flag = getLong(3)?.toInt(),
            copyFromIpadFileId = getLong(4),
            number = (getLong(5) ?: 0L).toInt(),
            url = getString(6).orEmpty(),
            checksum = getString(7),
            size = getLong(8) ?: 0L,
            symKey = getString(9),
            symIv = getString(10),
            isLast = (getLong(11) ?: 0L) != 0L,
            isReceived = (getLong(12) ?: 0L) != 0L,
            errorCount = (getLong(13) ?: 0L).toInt(),
        )
}
