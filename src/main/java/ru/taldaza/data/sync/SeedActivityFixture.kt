/*
 * Inserts one test `Activity` row that references the lowest-id `ActivityType` and a random
 * `Company`, and returns the values needed to find it again. `seed` requires the opener's guarded
 * driver to be a `WriteGuardedSqlDriver`, reads reference ids through `queryFirstLong`, then turns
 * `scopeActive` on around a transaction holding the raw `INSERT`. The result carries the Notes
 * stamp, the new id, both reference ids and the `UniqueId`.
 */
package ru.taldaza.data.sync

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.database.WriteGuardedSqlDriver

/**
 * Seeds a single `Activity` row into the local database for the real-time
 * sync harness, written with a raw `INSERT` inside the sync write scope.
 *
 * Returns `null` when there is no `ActivityType` row to reference.
 */
class SeedActivityFixture(
    private val opener: SqlDelightDatabaseOpener,
    private val holder: WhiteboxDatabaseHolder,
) {
    fun seed(): SeededActivity? {
        // A driver of the wrong type throws through `error`; only a missing `ActivityType` row
        // makes this return null.
        val driver = opener.guardedDriver as? WriteGuardedSqlDriver
            ?: error(
                "SeedActivityFixture: guardedDriver is not WriteGuardedSqlDriver " +
                    "(sync-write-scope unavailable)",
            )

        val activityTypeId = queryFirstLong(
            driver,
            "SELECT \"ID\" FROM \"ActivityType\" ORDER BY \"ID\" LIMIT 1",
        ) ?: return null

        // A random existing company; null when the Company table is empty,
        // in which case CompanyID is bound as NULL.
        val companyId = queryFirstLong(
            driver,
            "SELECT \"ID\" FROM \"Company\" ORDER BY RANDOM() LIMIT 1",
        )

        // `COALESCE` turns an empty table into 0, so the elvis only covers a query that yields no
        // row at all.
        val maxActivity = queryFirstLong(driver, "SELECT COALESCE(MAX(\"ID\"), 0) FROM \"Activity\"") ?: 0L
        val maxId = queryFirstLong(driver, "SELECT COALESCE(MAX(\"ID\"), 0) FROM \"IDGenerator\"") ?: 0L
        // For example, a max Activity id of 12000 and a max IDGenerator of 9000 give 12001; two
        // empty tables give 10001.
        val id = 1 + maxOf(maxActivity, maxId, 10_000L) // stay above existing Activity and IDGenerator ids

        // Fourteen-digit timestamps to the second, in UTC so they do not depend on the device
        // zone; `EndTime` is 3,600,000 ms, one hour, later.
        val fmt = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val now = Date()
        val startTime = fmt.format(now)
        val endTime = fmt.format(Date(now.time + 3_600_000))
        // Epoch seconds, so two seeds within the same second share this stamp; `uniqueId` still
        // tells them apart.
        val stamp = "WBX-S5-RT-android-${now.time / 1000}"
        val uniqueId = UUID.randomUUID().toString()

        // The `finally` resets the flag even when the transaction or the insert throws.
        driver.scopeActive = true
        try {
            holder.get().transactionWithResult {
                // Only seven values are bound: IsNew, ClientStamp and IsChangeable are the literal
                // 1, the other flags 0, and the three server columns NULL.
                driver.execute(
                    identifier = null,
                    sql =
                        "INSERT INTO \"Activity\"\n" +
                            "    (\"ID\", \"CompanyID\", \"ActivityTypeID\", \"StartTime\", \"EndTime\", \"Notes\",\n" +
                            "     \"IsNew\", \"ClientStamp\", \"IsModified\", \"IsDeleted\", \"IsDeletedByOtherSide\",\n" +
                            "     \"IsChangeable\", \"ServerID\", \"ServerEntityID\", \"ServerStamp\", \"UniqueId\")\n" +
                            "VALUES (?, ?, ?, ?, ?, ?, 1, 1, 0, 0, 0, 1, NULL, NULL, NULL, ?)",
                    parameters = 7,
                ) {
                    bindLong(0, id)
                    bindLong(1, companyId) // random company or NULL
                    bindLong(2, activityTypeId)
                    bindString(3, startTime)
                    bindString(4, endTime)
                    bindString(5, stamp)
                    bindString(6, uniqueId)
                }.value
            }
        } finally {
            driver.scopeActive = false
        }
        return SeededActivity(stamp, id, activityTypeId, companyId, uniqueId)
    }

    /**
     * Reads the first column of the first row only; it is null when there are no rows or that
     * value is NULL.
     */
    private fun queryFirstLong(driver: SqlDriver, sql: String): Long? {
        var value: Long? = null
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                if (cursor.next().value) value = cursor.getLong(0)
                QueryResult.Value(Unit)
            },
            parameters = 0,
        ).value
        return value
    }
}
