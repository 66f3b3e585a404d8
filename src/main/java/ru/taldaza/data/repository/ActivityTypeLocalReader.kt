/*
 * Runs three raw SQL reads on the ActivityType and Activity tables through the opener's guarded
 * driver. Each read first calls holder.get(), then copies the one value it needs from the cursor
 * into a local variable that it returns.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import javax.inject.Inject
import javax.inject.Singleton
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder

/**
 * Reads `ActivityType` and `Activity` rows directly through the guarded
 * SQL driver.
 */
@Singleton
public class ActivityTypeLocalReader @Inject constructor(
    private val opener: SqlDelightDatabaseOpener,
    private val holder: WhiteboxDatabaseHolder,
) {
    public fun firstActivityTypeId(): Long? {
        // holder.get() runs before the driver is read. Its return value is discarded, so the call
        // is kept only for its side effect.
        holder.get()
        val driver = opener.guardedDriver
        var result: Long? = null
        // The mapper reads only the first row. Ordering by ID with LIMIT 1 gives the smallest ID,
        // and an empty table leaves result null.
        driver.executeQuery(
            identifier = null,
            sql = "SELECT \"ID\" FROM \"ActivityType\" ORDER BY \"ID\" LIMIT 1",
            mapper = { cursor ->
                if (cursor.next().value) result = cursor.getLong(0)
                QueryResult.Value(Unit)
            },
            parameters = 0,
            binders = null,
        ).value
        return result
    }

    /**
     * Reads the Notes of the activity with the given id; null when no row
     * matches or the column is null.
     */
    public fun notesForActivity(id: Long): String? {
        holder.get()
        val driver = opener.guardedDriver
        var result: String? = null
        driver.executeQuery(
            identifier = null,
            sql = "SELECT \"Notes\" FROM \"Activity\" WHERE \"ID\" = ?",
            mapper = { cursor ->
                if (cursor.next().value) result = cursor.getString(0)
                QueryResult.Value(Unit)
            },
            parameters = 1,
            binders = { bindLong(0, id) },
        ).value
        return result
    }

    /**
     * Returns whether an activity with the given id exists.
     */
    public fun activityExists(id: Long): Boolean {
        holder.get()
        val driver = opener.guardedDriver
        var count = 0L
        // COUNT(*) always returns one row, so the mapper sets count. The elvis operator covers a
        // null column read. An id with no row counts as 0, so the method returns false.
        driver.executeQuery(
            identifier = null,
            sql = "SELECT COUNT(*) FROM \"Activity\" WHERE \"ID\" = ?",
            mapper = { cursor ->
                if (cursor.next().value) count = cursor.getLong(0) ?: 0L
                QueryResult.Value(Unit)
            },
            parameters = 1,
            binders = { bindLong(0, id) },
        ).value
        return count > 0L
    }
}
