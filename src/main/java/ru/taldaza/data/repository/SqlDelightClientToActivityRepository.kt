/*
 * Writes client-to-activity links with raw SQL through the guarded driver: inserting a link with a
 * locally seeded ID, soft-deleting one link, or soft-deleting every live link of an activity. Each
 * write runs inside a database transaction. The table's listeners are notified only after that
 * transaction returns, so SQLDelight queries watching ClientToActivity re-run. The clock supplies
 * the starting ClientStamp for inserts, while updates derive the stamp from the stored value.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.db.SqlDriver
import javax.inject.Inject
import javax.inject.Singleton
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.sync.LocalIdSeed
import ru.taldaza.domain.usecase.ClientToActivityWriting

/**
 * SQLDelight-backed [ClientToActivityWriting]. Raw dynamic SQL below puts `ID` explicitly
 * so the local Long PK is issued locally and `ServerID`/`ServerEntityID`/`ServerStamp`
 * stay NULL. `softDelete` and `cascadeForActivity` set IsDeleted=1 and bump ClientStamp
 * (wrapping to 1 above 1000000), leaving IsNew/IsModified untouched; `cascadeForActivity`
 * is idempotent by the `"IsDeleted" = 0` predicate.
 */
@Singleton
class SqlDelightClientToActivityRepository internal constructor(
    private val database: WhiteboxDatabase,
    private val driver: SqlDriver,
    private val clock: ActivityClock,
) : ClientToActivityWriting {
    /**
     * The injected path pairs the holder's database, used for transactions, with the opener's
     * guarded driver, used for raw statements, and uses the system clock.
     */
    @Inject
    constructor(opener: SqlDelightDatabaseOpener, holder: WhiteboxDatabaseHolder) :
        this(holder.get(), opener.guardedDriver, SystemActivityClock())

    override suspend fun link(activityID: Long, clientID: Long): Long {
        // The stamp is read from the clock once, before the transaction opens.
        val initialStamp = clock.initialClientStamp()
        return database.transactionWithResult {
            // The ID is taken inside the transaction, so the seed read and the insert commit or
            // roll back together.
            val id = LocalIdSeed.nextSeed(driver) + 1L
            driver.execute(
                identifier = null,
                sql = """
                INSERT INTO "ClientToActivity"
                    ("ID", "ClientID", "ActivityID", "IsActive",
                     "ClientStamp", "IsNew", "IsModified", "IsDeleted",
                     "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp")
                VALUES (?, ?, ?, 1, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
                """.trimIndent(),
                parameters = 4,
            ) {
                // Indices are zero-based and follow the four placeholders in order; every other
                // column is a literal in the VALUES list.
                bindLong(0, id)
                bindLong(1, clientID)
                bindLong(2, activityID)
                bindLong(3, initialStamp)
            }.value
            // The locally issued ID is returned to the caller, and `.also` notifies listeners only
            // if the transaction completed without throwing.
            id
        }.also { notifyClientToActivityListeners() }
    }

    override suspend fun softDelete(linkID: Long) {
        database.transaction {
            // Stamp example: 5 becomes 6, 1000000 becomes 1000001, the next update turns 1000001
            // into 1, and NULL counts as 0, giving 1.
            driver.execute(
                identifier = null,
                sql = """
                UPDATE "ClientToActivity" SET "IsDeleted" = 1, "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END WHERE "ID" = ?
                """.trimIndent(),
                parameters = 1,
            ) { bindLong(0, linkID) }.value
        }
        // Listeners are notified even when no row matched the ID.
        notifyClientToActivityListeners()
    }

    override suspend fun cascadeForActivity(activityID: Long) {
        database.transaction {
            // Already deleted links are skipped, so their ClientStamp is not bumped again by a
            // repeated cascade.
            driver.execute(
                identifier = null,
                sql = """
                UPDATE "ClientToActivity" SET "IsDeleted" = 1, "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                WHERE "ActivityID" = ? AND "IsDeleted" = 0
                """.trimIndent(),
                parameters = 1,
            ) { bindLong(0, activityID) }.value
        }
        // Notification runs after the transaction block returns, so re-running queries read the
        // committed rows.
        notifyClientToActivityListeners()
    }

    /** The raw writes above notify no query by themselves; the calendar's queries listen to this table. */
    private fun notifyClientToActivityListeners() {
        driver.notifyListeners("ClientToActivity")
    }
}
