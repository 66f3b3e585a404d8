/*
 * Stores and changes Activity rows with hand-written SQL on the driver, and reads them back
 * through the generated activityQueries. create inserts a row marked IsNew = 1 inside a
 * transaction that also takes the next local id. update, start and finish first read IsNew outside
 * their transaction and set IsModified = 1 only on rows that are not new. softDelete sets
 * IsDeleted without reading IsNew. Every write then notifies the "Activity" listeners, which
 * re-runs the flows built by observeRange.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

import java.util.Locale
import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.repository.mapper.toDomain
import ru.taldaza.data.sync.LocalIdSeed
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.entity.ActivityDraft
import ru.taldaza.domain.repository.ActivityReading
import ru.taldaza.domain.usecase.ActivityWriting
import ru.taldaza.domain.usecase.LocationFix

/**
 * Репозиторий активностей на SQLDelight. Реализует [ActivityWriting] и [ActivityReading].
 * Все записи идут напрямую через [driver]; каждая запись увеличивает ClientStamp
 * (со сбросом в 1 после 1000000), после записи уведомляются слушатели таблицы Activity.
 */
@Singleton
class SqlDelightActivityRepository internal constructor(
    private val database: WhiteboxDatabase,
    private val driver: SqlDriver,
    private val clock: ActivityClock,
) : ActivityWriting, ActivityReading {

    /**
     * Used by injection: the database comes from the holder, the driver from opener.guardedDriver,
     * and the clock is the system one; the internal primary constructor lets code in the same
     * module pass its own database, driver and clock.
     */
    @Inject
    constructor(opener: SqlDelightDatabaseOpener, holder: WhiteboxDatabaseHolder) : this(
        database = holder.get(),
        driver = opener.guardedDriver,
        clock = SystemActivityClock(),
    )

    override suspend fun create(draft: ActivityDraft): Long {
        // The stamp for a new row comes from the clock, not from the increment used by the other
        // writes.
        val clientStamp = clock.initialClientStamp()
        // Without a proposed id, the id is "ACT-" followed by an upper-cased random UUID;
        // Locale.ROOT keeps the upper-casing independent of the device locale.
        val uniqueId = draft.proposedUniqueId ?: "ACT-${UUID.randomUUID().toString().uppercase(Locale.ROOT)}"
        // Taking the seed and inserting share one transaction, and listeners are notified through
        // also only after the transaction returns the id.
        return database.transactionWithResult {
            // The new id is one above the seed, so a seed of 41 gives id 42.
            val id = LocalIdSeed.nextSeed(driver) + 1
            // Twelve placeholders are bound; the literals fix IsNew = 1, IsModified, IsDeleted and
            // IsDeletedByOtherSide = 0, IsChangeable and IsActive = 1, and leave the three server
            // columns NULL.
            driver.execute(null, """
                INSERT INTO "Activity"
                    ("ID", "ActivityTypeID", "StartTime", "EndTime", "CompanyID", "Notes",
                     "AgreementNotes",
                     "IsCompleted", "ActivityCancellationReasonID", "ActivitySubTypeID",
                     "ClientStamp", "IsNew", "IsModified", "IsDeleted",
                     "IsDeletedByOtherSide", "IsChangeable", "IsActive", "ServerID", "ServerEntityID",
                     "ServerStamp", "UniqueId")
                VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 0, 0, 0, 1, 1, NULL, NULL, NULL, ?)
                """.trimIndent(), 12) {
                // Bind indexes start at 0 and follow the column order of the INSERT, so the
                // UniqueId placeholder after the literals is index 11.
                bindLong(0, id)
                bindLong(1, draft.activityTypeID)
                bindString(2, draft.startTime)
                bindString(3, draft.endTime)
                bindLong(4, draft.companyID)
                bindString(5, draft.notes)
                bindString(6, draft.agreementNotes)
                // Nullable Boolean: null stays NULL, otherwise 1/0.
                bindLong(7, draft.isCompleted?.let { if (it) 1L else 0L })
                bindLong(8, draft.cancellationReasonID)
                bindLong(9, draft.activitySubTypeID)
                bindLong(10, clientStamp)
                bindString(11, uniqueId)
            }.value

            // The id becomes the transaction's result and the return value of create.
            id
        }.also { notifyActivityListeners() }
    }

    /**
     * A missing row yields null, which becomes 0; the row is then treated as not new, and the
     * UPDATE below matches nothing.
     */
    override suspend fun update(id: Long, draft: ActivityDraft) {
        val isNew = queryFirstLong(
            """SELECT "IsNew" FROM "Activity" WHERE "ID" = ?""",
            id,
        ) ?: 0L

        // The two statements differ only in IsModified: a new row keeps its flag untouched, while
        // any other row gets IsModified = 1.
        database.transaction {
            if (isNew == 1L) {
                // ClientStamp wraps past one million: 1000000 becomes 1000001, 1000001 becomes 1,
                // and NULL counts as 0, so it becomes 1. Ten parameters are bound: nine SET
                // values, then the id.
                driver.execute(null, """
                UPDATE "Activity"
                SET "ActivityTypeID" = ?, "StartTime" = ?, "EndTime" = ?,
                    "CompanyID" = ?, "Notes" = ?, "AgreementNotes" = ?,
                    "IsCompleted" = ?, "ActivityCancellationReasonID" = ?, "ActivitySubTypeID" = ?,
                    "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                WHERE "ID" = ?
                """.trimIndent(), 10) {
                    bindLong(0, draft.activityTypeID)
                    bindString(1, draft.startTime)
                    bindString(2, draft.endTime)
                    bindLong(3, draft.companyID)
                    bindString(4, draft.notes)
                    bindString(5, draft.agreementNotes)
                    bindLong(6, draft.isCompleted?.let { if (it) 1L else 0L })
                    bindLong(7, draft.cancellationReasonID)
                    bindLong(8, draft.activitySubTypeID)
                    bindLong(9, id)
                }.value
            } else {
                driver.execute(null, """
                UPDATE "Activity"
                SET "ActivityTypeID" = ?, "StartTime" = ?, "EndTime" = ?,
                    "CompanyID" = ?, "Notes" = ?, "AgreementNotes" = ?, "IsModified" = 1,
                    "IsCompleted" = ?, "ActivityCancellationReasonID" = ?, "ActivitySubTypeID" = ?,
                    "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                WHERE "ID" = ?
                """.trimIndent(), 10) {
                    bindLong(0, draft.activityTypeID)
                    bindString(1, draft.startTime)
                    bindString(2, draft.endTime)
                    bindLong(3, draft.companyID)
                    bindString(4, draft.notes)
                    bindString(5, draft.agreementNotes)
                    bindLong(6, draft.isCompleted?.let { if (it) 1L else 0L })
                    bindLong(7, draft.cancellationReasonID)
                    bindLong(8, draft.activitySubTypeID)
                    bindLong(9, id)
                }.value
            }
        }
        // Listeners are notified after the transaction block has returned.
        notifyActivityListeners()
    }

    /**
     * Deletion sets the flag without reading IsNew and leaves IsModified as it is.
     */
    override suspend fun softDelete(id: Long) {
        database.transaction {
            // IsActive drops to 0 only when IsChangeable is 1; a NULL IsChangeable counts as 0, so
            // IsActive keeps its value.
            driver.execute(null, """
                UPDATE "Activity"
                SET "IsDeleted" = 1,
                    "IsActive" = CASE WHEN COALESCE("IsChangeable", 0) = 1 THEN 0 ELSE "IsActive" END,
                    "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                WHERE "ID" = ?
                """.trimIndent(), 1) {
                bindLong(0, id)
            }.value
        }
        notifyActivityListeners()
    }

    override suspend fun start(id: Long, actualStartTime: String, location: LocationFix?) {
        val isNew = queryFirstLong(
            """SELECT "IsNew" FROM "Activity" WHERE "ID" = ?""",
            id,
        ) ?: 0L
        // This fragment is spliced into the SQL text, not bound. It is empty for new rows, so
        // their IsModified stays unchanged.
        val isModifiedClause = if (isNew == 1L) "" else "\"IsModified\" = 1, "

        database.transaction {
            // With a fix, the location columns are written as well; without one, they keep their
            // earlier values.
            if (location != null) {
                driver.execute(null, """
                        UPDATE "Activity"
                        SET "ActualStartTime" = ?,
                            "Latitude" = ?, "Longitude" = ?, "Accuracy" = ?, "LocationTime" = ?,
                            $isModifiedClause"ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                        WHERE "ID" = ?
                    """.trimIndent(), 6) {
                    bindString(0, actualStartTime)
                    bindDouble(1, location.latitude)
                    bindDouble(2, location.longitude)
                    bindDouble(3, location.accuracy)
                    // LocationTime takes the same string as ActualStartTime, not a time from the
                    // fix.
                    bindString(4, actualStartTime)
                    bindLong(5, id)
                }.value
            } else {
                // Only the start time and the stamp change here, so two parameters are bound.
                driver.execute(null, """
                        UPDATE "Activity"
                        SET "ActualStartTime" = ?,
                            $isModifiedClause"ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                        WHERE "ID" = ?
                    """.trimIndent(), 2) {
                    bindString(0, actualStartTime)
                    bindLong(1, id)
                }.value
            }
        }
        notifyActivityListeners()
    }

    override suspend fun finish(id: Long, actualEndTime: String, location: LocationFix?) {
        val isNew = queryFirstLong(
            """SELECT "IsNew" FROM "Activity" WHERE "ID" = ?""",
            id,
        ) ?: 0L
        val isModifiedClause = if (isNew == 1L) "" else "\"IsModified\" = 1, "

        // finish writes the same location columns as start, so a fix given here overwrites the one
        // stored at start.
        database.transaction {
            if (location != null) {
                // IsCompleted is set to 1 unconditionally, whatever the draft held.
                driver.execute(null, """
                        UPDATE "Activity"
                        SET "IsCompleted" = 1, "ActualEndTime" = ?,
                            "Latitude" = ?, "Longitude" = ?, "Accuracy" = ?, "LocationTime" = ?,
                            $isModifiedClause"ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                        WHERE "ID" = ?
                    """.trimIndent(), 6) {
                    bindString(0, actualEndTime)
                    bindDouble(1, location.latitude)
                    bindDouble(2, location.longitude)
                    bindDouble(3, location.accuracy)
                    // LocationTime takes the finish time, matching how start fills it.
                    bindString(4, actualEndTime)
                    bindLong(5, id)
                }.value
            } else {
                driver.execute(null, """
                        UPDATE "Activity"
                        SET "IsCompleted" = 1, "ActualEndTime" = ?,
                            $isModifiedClause"ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                        WHERE "ID" = ?
                    """.trimIndent(), 2) {
                    bindString(0, actualEndTime)
                    bindLong(1, id)
                }.value
            }
        }
        notifyActivityListeners()
    }

    /**
     * The writes above run raw execute calls with a null identifier, which do not notify on their
     * own; this call makes queries listening on "Activity", such as the observeRange flow, emit
     * again.
     */
    private fun notifyActivityListeners() {
        driver.notifyListeners("Activity")
    }

    /**
     * Observes activities in the range; the query is re-run and mapped on
     * Dispatchers.IO via [mapToList].
     */
    override fun observeRange(startIncl: String, endExcl: String): Flow<List<Activity>> =
        database.activityQueries.selectInRange(StartTime = endExcl, EndTime = startIncl)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { rows -> rows.map { it.toDomain() } }

    /**
     * One-shot read of a company's activities for one day. Reads on Dispatchers.IO and
     * filters by company on the client side.
     */
    override suspend fun loadCompanyDayActivities(
        companyId: Long,
        dayStart: String,
        dayEnd: String,
    ): List<Activity> = withContext(Dispatchers.IO) {
        // The day end goes to the parameter named StartTime and the day start to EndTime, the same
        // pairing observeRange uses. Rows from every company in the range are mapped, and only
        // then filtered by companyId; when none match, the result is empty.
        database.activityQueries.selectInRange(StartTime = dayEnd, EndTime = dayStart)
            .executeAsList()
            .map { it.toDomain() }
            .filter { it.companyID == companyId }
    }

    /**
     * Runs [sql] directly on the driver and returns the first column of the first row,
     * or null when there is no row.
     */
    private fun queryFirstLong(sql: String, vararg longArgs: Long): Long? {
        // The mapper writes into this local, which works because .value waits for the query to
        // finish before result is returned.
        var result: Long? = null
        // One long is bound per vararg at indexes 0, 1, …, so the SQL must hold exactly that many
        // placeholders.
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                if (cursor.next().value) {
                    // Only the first row is read, and later rows are ignored; a NULL in the first
                    // column also leaves result null, which callers treat as 0, the same as a
                    // missing row.
                    result = cursor.getLong(0)
                }
                QueryResult.Value(Unit)
            },
            parameters = longArgs.size,
            binders = { longArgs.forEachIndexed { i, arg -> bindLong(i, arg) } },
        ).value
        // Null means either no matching row or a NULL first column.
        return result
    }
}
