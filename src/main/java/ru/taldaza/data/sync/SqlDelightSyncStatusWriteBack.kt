/*
 * Writes the outcome of a server status acknowledgement back into a local SQLite table through the
 * SqlDriver, keyed by the ID column. localStamps reads one record's ServerID and ClientStamp.
 * apply carries out an already-made StatusAckDecision as an UPDATE or a delete. Both return null
 * or false when driver.tableExists reports false, and they quote the table name before building
 * SQL. Deletion runs inside a named savepoint, and a marking UPDATE follows if the DELETE throws.
 */
package ru.taldaza.data.sync

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import ru.taldaza.sync.conflict.LocalRecordStamps
import ru.taldaza.sync.conflict.StatusAckDecision
import ru.taldaza.sync.engine.SyncStatusWriteBack

/**
 * Адаптер платформы для [SyncStatusWriteBack]. Применяет уже принятое
 * [StatusAckDecision] к локальной таблице; этот класс только пишет SQL.
 *
 * [StatusAckDecision.Noop] НЕ трогает локальную БД.
 * Колонки SyncStamps — `ClientStamp`/`ServerStamp`/`ServerID`/`ServerEntityID`; флаги сброса —
 * `IsNew`/`IsModified`/`IsDeleted`; ключ — `ID`.
 *
 * FinalizeDelete делает hard-DELETE **внутри SAVEPOINT**: если удаление кидает, SAVEPOINT
 * откатывает только эту попытку, а запись помечается `IsDeletedByOtherSide = 1`.
 */
class SqlDelightSyncStatusWriteBack(private val driver: SqlDriver) : SyncStatusWriteBack {

    override fun localStamps(table: String, palmID: Long): LocalRecordStamps? {
        if (!driver.tableExists(table)) return null
        val quoted = quote(table)
        // Captured and assigned by the mapper lambda; it stays null when no row has this ID, so a
        // missing record yields null.
        var stamps: LocalRecordStamps? = null
        driver.executeQuery(
            identifier = null,
            sql = "SELECT \"ServerID\", \"ClientStamp\" FROM $quoted WHERE \"ID\" = ? LIMIT 1",
            mapper = {
                if (it.next().value) {
                    // Only the first row is read, because the mapper calls next once and the query
                    // has LIMIT 1.
                    stamps = LocalRecordStamps(
                        serverID = it.getLong(0),
                        clientStamp = it.getLong(1),
                    )
                }
                QueryResult.Value(Unit)
            },
            parameters = 1,
        ) { bindLong(0, palmID) }
        return stamps
    }

    override fun apply(decision: StatusAckDecision, table: String, palmID: Long): Boolean {
        // Noop returns before the table lookup, so it never touches the database; the Noop branch
        // below exists only to make the when exhaustive.
        if (decision is StatusAckDecision.Noop) return false
        if (!driver.tableExists(table)) return false
        val quoted = quote(table)
        return when (decision) {
            is StatusAckDecision.Noop -> false
            is StatusAckDecision.FinalizeNew -> {
                // When resetIsModified is true, the same statement also clears IsModified;
                // otherwise that flag keeps its current value.
                val clearModified = if (decision.resetIsModified) ", \"IsModified\" = 0" else ""
                val sql = "UPDATE $quoted SET \"ServerID\" = ?, \"ServerEntityID\" = ?, " +
                    "\"ServerStamp\" = ?, \"IsNew\" = 0$clearModified WHERE \"ID\" = ?"
                // Placeholders are bound in order: three server values, then palmID for the WHERE
                // clause. The result is the affected row count, so a missing ID gives false.
                driver.execute(null, sql, 4) {
                    bindLong(0, decision.serverID)
                    bindLong(1, decision.serverEntityID)
                    bindLong(2, decision.serverStamp)
                    bindLong(3, palmID)
                }.value > 0
            }
            is StatusAckDecision.ClearModified ->
                driver.execute(
                    null,
                    "UPDATE $quoted SET \"IsModified\" = 0 WHERE \"ID\" = ?",
                    1,
                ) { bindLong(0, palmID) }.value > 0
            is StatusAckDecision.FinalizeDelete -> finalizeDelete(quoted, palmID)
        }
    }

    /**
     * Hard-DELETE в SAVEPOINT; при ошибке попытка откатывается и запись помечается
     * `IsDeletedByOtherSide = 1` со сброшенными флагами изменений.
     */
    private fun finalizeDelete(quoted: String, palmID: Long): Boolean {
        // A savepoint lets a failing DELETE be undone on its own without ending any transaction
        // the caller may already have open.
        driver.execute(null, "SAVEPOINT wb_status_del_sp", 0).value
        return try {
            val deleted = driver.execute(
                null,
                "DELETE FROM $quoted WHERE \"ID\" = ?",
                1,
            ) { bindLong(0, palmID) }.value
            driver.execute(null, "RELEASE SAVEPOINT wb_status_del_sp", 0).value
            // True only if a row was actually removed; a missing ID releases the savepoint and
            // returns false.
            deleted > 0
        } catch (e: Throwable) {
            // ROLLBACK TO undoes the DELETE but leaves the savepoint open, so it is released next;
            // the return value then comes from the marking UPDATE's row count.
            driver.execute(null, "ROLLBACK TO SAVEPOINT wb_status_del_sp", 0).value
            driver.execute(null, "RELEASE SAVEPOINT wb_status_del_sp", 0).value
            // Удалить не удалось — помечаем запись удалённой другой стороной.
            driver.execute(
                null,
                """
                    UPDATE $quoted
                    SET "IsDeletedByOtherSide" = 1, "IsNew" = 0, "IsModified" = 0, "IsDeleted" = 0
                    WHERE "ID" = ?
                """.trimIndent(),
                1,
            ) { bindLong(0, palmID) }.value > 0
        }
    }

    /** Quote a SQLite identifier — same rule as [SqlDelightSyncRecordScanning]. */
    private fun quote(identifier: String): String =
        "\"" + identifier.replace("\"", "\"\"") + "\""
}
