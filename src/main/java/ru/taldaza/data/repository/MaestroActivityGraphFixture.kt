/*
 * Test fixture that puts the Activity tables into a known state by deleting every row or inserting
 * one Activity with a chosen ID. Both operations fetch the WriteGuardedSqlDriver from the opener,
 * raise its scopeActive flag, and run their SQL inside a transaction from the holder's transacter.
 * The flag is always lowered in a finally block. Because inserting fails on an occupied ID, reset
 * is expected to run before insertWithExplicitId.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.database.WriteGuardedSqlDriver
import ru.taldaza.domain.entity.ActivityDraft
import java.util.UUID

/**
 * Фикстура для Maestro: очищает таблицы `Activity` и `ClientToActivity` и вставляет
 * `Activity` с явно заданным `ID`. Запись идёт через [WriteGuardedSqlDriver] внутри
 * транзакции при активной области записи.
 */
class MaestroActivityGraphFixture(
    private val opener: SqlDelightDatabaseOpener,
    private val holder: WhiteboxDatabaseHolder,
) {

    fun reset() {
        val guarded = guardedDriver()
        val transacter = holder.get()
        guarded.scopeActive = true
        try {
            // Both deletes share one transaction, so a failure in either leaves both tables
            // unchanged.
            transacter.transaction {
                guarded.execute(null, """DELETE FROM "ClientToActivity"""", 0)
                    .value
                guarded.execute(null, """DELETE FROM "Activity"""", 0)
                    .value
            }
        } finally {
            // Lowering the flag in finally keeps it from staying raised after an exception inside
            // the transaction.
            guarded.scopeActive = false
        }
    }

    @Suppress("unused")
    fun insertWithExplicitId(id: Long, draft: ActivityDraft) {
        val guarded = guardedDriver()
        // The generated UniqueId has the form ACT- followed by a random UUID, so repeated calls
        // get distinct values.
        val uniqueId = "ACT-${UUID.randomUUID()}"
        val transacter = holder.get()
        guarded.scopeActive = true
        try {
            transacter.transaction {
                // The occupancy check runs in the same transaction as the INSERT. Throwing here
                // aborts the transaction before anything is written.
                val occupied = countActivityWithId(guarded, id) > 0L
                if (occupied) {
                    throw ExplicitActivityIdOccupied(id)
                }
                // Seven placeholders are bound. ClientStamp is fixed at 1, the row is marked new
                // and active, and server fields stay NULL.
                guarded.execute(
                    null,
                    """
                    INSERT INTO "Activity"
                        ("ID", "ActivityTypeID", "StartTime", "EndTime", "CompanyID", "Notes",
                         "ClientStamp", "IsNew", "IsModified", "IsDeleted", "IsDeletedByOtherSide",
                         "IsChangeable", "IsActive", "ServerID", "ServerEntityID", "ServerStamp", "UniqueId")
                    VALUES (?, ?, ?, ?, ?, ?, 1, 1, 0, 0, 0, 1, 1, NULL, NULL, NULL, ?)
                    """.trimIndent(),
                    7,
                ) {
                    bindLong(0, id)
                    bindLong(1, draft.activityTypeID)
                    bindString(2, draft.startTime)
                    bindString(3, draft.endTime)
                    bindLong(4, draft.companyID)
                    bindString(5, draft.notes)
                    bindString(6, uniqueId)
                }.value
            }
        } finally {
            guarded.scopeActive = false
        }
    }

    /**
     * This throws IllegalStateException when the opener's guardedDriver is null or of another
     * type, because the write-scope flag exists only on WriteGuardedSqlDriver.
     */
    private fun guardedDriver(): WriteGuardedSqlDriver =
        checkNotNull(opener.guardedDriver as? WriteGuardedSqlDriver) {
            "MaestroActivityGraphFixture: guardedDriver is not WriteGuardedSqlDriver " +
                "(sync-write-scope unavailable)"
        }

    private fun countActivityWithId(driver: SqlDriver, id: Long): Long {
        var result = 0L
        driver.executeQuery(
            null,
            """SELECT COUNT(*) FROM "Activity" WHERE "ID" = ?""",
            { cursor ->
                if (cursor.next().value) {
                    // A missing row or NULL count is read as 0, which the caller treats as a free
                    // ID.
                    result = cursor.getLong(0) ?: 0L
                }
                QueryResult.Value(Unit)
            },
            1,
        ) { bindLong(0, id) }.value
        return result
    }
}
