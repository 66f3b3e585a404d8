/*
 * Reads and writes the Person table with raw SQL on driver, wrapping writes in transactions opened
 * on database. manualLecturerPool lists non-deleted persons whose CustomData is accepted by
 * ManualLecturerCustomData.parse. upsert updates a live row when the draft carries its ID, and
 * otherwise inserts a new row with an ID derived from LocalIdSeed. softDelete flags a row as
 * deleted and inactive. Both update paths bump ClientStamp with the same wrap-around rule.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import javax.inject.Inject
import javax.inject.Singleton
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.sync.LocalIdSeed
import ru.taldaza.domain.activity.ManualLecturerCustomData
import ru.taldaza.domain.entity.PersonDraft
import ru.taldaza.domain.entity.SavedPerson
import ru.taldaza.domain.repository.PersonPoolReading
import ru.taldaza.domain.usecase.PersonPoolWriting

/**
 * The primary constructor takes its collaborators directly. The injected secondary constructor
 * takes the database from the holder and the driver from the opener's guardedDriver, and uses a
 * SystemActivityClock.
 */
@Singleton
class SqlDelightPersonRepository(
    private val database: WhiteboxDatabase,
    private val driver: SqlDriver,
    private val clock: ActivityClock,
) : PersonPoolReading, PersonPoolWriting {
    @Inject
    constructor(opener: SqlDelightDatabaseOpener, holder: WhiteboxDatabaseHolder) : this(
        database = holder.get(),
        driver = opener.guardedDriver,
        clock = SystemActivityClock(),
    )

    /**
     * One more than the seed returned for this driver, so a seed of 100 gives ID 101.
     */
    private fun nextID(): Long = LocalIdSeed.nextSeed(driver) + 1

    /**
     * Runs on the caller's coroutine context, since it does not switch dispatcher. Rows are
     * collected into out inside the cursor mapper, and only after executeQuery has completed is
     * out returned.
     */
    override suspend fun manualLecturerPool(): List<SavedPerson> {
        val out = mutableListOf<SavedPerson>()
        driver.executeQuery(
            identifier = null,
            sql = """
                SELECT "ID", "Name", "Specialization", "CustomData" FROM "Person"
                WHERE "IsDeleted" = 0
                """.trimIndent(),
            mapper = { cursor ->
                while (cursor.next().value) {
                    // CustomData is read first so that rows it rejects are skipped before the
                    // other columns are read. Indexes 0 to 3 follow the SELECT column order.
                    val customData = cursor.getString(3)
                    if (ManualLecturerCustomData.parse(customData) == null) continue
                    out +=
                        SavedPerson(
                            id = cursor.getLong(0) ?: 0L,
                            name = cursor.getString(1).orEmpty(),
                            specialization = cursor.getString(2),
                            customData = customData,
                        )
                }
                QueryResult.Value(Unit)
            },
            parameters = 0,
        ).value
        return out
    }

    /**
     * The stamp is taken before the transaction and is used only by the insert path. Updates bump
     * the existing ClientStamp instead.
     */
    override suspend fun upsert(draft: PersonDraft): Long {
        val stamp = clock.initialClientStamp()
        return database.transactionWithResult {
            val editID = draft.id
            // An ID whose row is missing or already deleted gives a null isNew, and control falls
            // through to the insert with a fresh ID rather than the draft's ID.
            if (editID != null) {
                val isNew =
                    queryFirstLong(
                        """SELECT "IsNew" FROM "Person" WHERE "ID" = $editID AND "IsDeleted" = 0 LIMIT 1""",
                    )
                if (isNew != null) {
                    // Rows still marked IsNew = 1 keep their IsModified value. Any other row is
                    // flagged IsModified = 1.
                    val modifiedSql = if (isNew == 1L) "" else ", \"IsModified\" = 1"
                    // ClientStamp treats null as 0 and adds 1, and a value above 1000000 resets to
                    // 1. So 7 becomes 8, and 1000001 becomes 1.
                    driver.execute(
                        identifier = null,
                        sql =
                            """
                            UPDATE "Person"
                            SET "Name" = ?, "Specialization" = ?, "CustomData" = ?$modifiedSql,
                                "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                            WHERE "ID" = ?
                        """.trimIndent(),
                        parameters = 4,
                    ) {
                        bindString(0, draft.name)
                        bindString(1, draft.specialization)
                        bindString(2, draft.customData)
                        bindLong(3, editID)
                    }.value
                    // Leaves the transaction lambda early with the edited ID, so the insert below
                    // is skipped.
                    return@transactionWithResult editID
                }
            }

            // Allocated inside the transaction, just before the insert that uses it.
            val newID = nextID()
            // New rows are active, IsNew = 1, not modified or deleted, changeable, with
            // ClientStamp from the clock and all server columns NULL.
            driver.execute(
                identifier = null,
                sql =
                    """
                    INSERT INTO "Person"
                        ("ID", "Name", "Specialization", "CustomData", "IsActive",
                         "ClientStamp", "IsNew", "IsModified", "IsDeleted",
                         "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp")
                    VALUES (?, ?, ?, ?, 1, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
                    """.trimIndent(),
                parameters = 5,
            ) {
                bindLong(0, newID)
                bindString(1, draft.name)
                bindString(2, draft.specialization)
                bindString(3, draft.customData)
                bindLong(4, stamp)
            }.value
            newID
        }
    }

    /**
     * The IsDeleted = 0 condition makes repeated calls and unknown IDs update nothing, so an
     * already-deleted row keeps its stamp. A live row is marked deleted and inactive, and its
     * ClientStamp is bumped with the same wrap rule as upsert.
     */
    override suspend fun softDelete(personID: Long) {
        database.transaction {
            driver.execute(
                identifier = null,
                sql =
                    """
                    UPDATE "Person"
                    SET "IsDeleted" = 1, "IsActive" = 0,
                        "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                    WHERE "ID" = ? AND "IsDeleted" = 0
                    """.trimIndent(),
                parameters = 1,
            ) { bindLong(0, personID) }.value
        }
    }

    /**
     * Returns column 0 of the first row, or null when the query has no rows. Only the first row is
     * read.
     */
    private fun queryFirstLong(sql: String): Long? {
        var result: Long? = null
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                if (cursor.next().value) result = cursor.getLong(0)
                QueryResult.Value(Unit)
            },
            parameters = 0,
        ).value
        return result
    }
}
