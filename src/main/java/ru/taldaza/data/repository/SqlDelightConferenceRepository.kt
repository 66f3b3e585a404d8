/*
 * Stores conferences, with the person and company rows linked to them, in the local database
 * through raw SQL on one SQLDelight driver. Writes run inside a database transaction and follow a
 * fixed order: find a live row (IsDeleted = 0), then either update it or insert a new one with a
 * fresh ID from the helper. Each update or delete raises ClientStamp and, unless the row is still
 * IsNew, sets IsModified. Reads skip deleted rows and fill result variables from inside the cursor
 * mappers.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.domain.entity.ConferenceCompanyDraft
import ru.taldaza.domain.entity.ConferenceDraft
import ru.taldaza.domain.entity.ConferencePersonDraft
import ru.taldaza.domain.entity.SavedConferenceCompany
import ru.taldaza.domain.entity.SavedConferencePerson
import ru.taldaza.domain.repository.ConferenceParticipantReading
import ru.taldaza.domain.repository.ConferenceReading
import ru.taldaza.domain.repository.SavedConference
import ru.taldaza.domain.usecase.ConferenceParticipantWriting
import ru.taldaza.domain.usecase.ConferenceWriting

/** SQLDelight-реализация репозитория конференций. Soft-удаление: UPDATE IsDeleted. */
@Singleton
class SqlDelightConferenceRepository(
    private val database: WhiteboxDatabase,
    private val driver: SqlDriver,
    private val clock: ActivityClock,
) : ConferenceWriting, ConferenceReading, ConferenceParticipantWriting, ConferenceParticipantReading {

    /**
     * Helper built on the same driver; it does the row lookups and ID generation, and reads and
     * writes person rows.
     */
    private val sql = ConferenceSqlOps(driver)

    /**
     * Injection entry point: the database comes from the holder, the driver is the opener's
     * guarded one, and time comes from the system clock.
     */
    @Inject
    constructor(
        opener: SqlDelightDatabaseOpener,
        holder: WhiteboxDatabaseHolder,
    ) : this(holder.get(), opener.guardedDriver, SystemActivityClock())

    /**
     * The match key is ActivityID, and only the first live row counts. The stamp is taken before
     * the transaction but is used only when a row is inserted; an update instead raises the stored
     * ClientStamp in SQL.
     */
    override suspend fun upsert(draft: ConferenceDraft): Long {
        val stamp = clock.initialClientStamp()
        return database.transactionWithResult {
            val existing = sql.queryFirstRow(
                "SELECT \"ID\", \"IsNew\" FROM \"Conference\" WHERE \"ActivityID\" = ? AND \"IsDeleted\" = 0 LIMIT 1",
                listOf(draft.activityID),
            )
            if (existing != null) {
                // The ID column may come back as any Number type, so it is turned into a Long
                // here.
                val id = (existing[0] as Number).toLong()
                // A row not yet sent to the server stays "new" instead of becoming "modified".
                val setModified = if ((existing[1] as? Long ?: 0L) == 1L) "" else ", \"IsModified\" = 1"
                // The ClientStamp CASE treats NULL as 0 and adds one, and it wraps to 1 above
                // 1000000. NULL becomes 1, 5 becomes 6 and 1000001 becomes 1. ActivityID is not
                // touched.
                driver.execute(
                    identifier = null,
                    sql = """
                            UPDATE "Conference"
                            SET "Subject" = ?, "Place" = ?, "Organizer" = ?, "Lector" = ?, "Schedule" = ?$setModified,
                                "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                            WHERE "ID" = ?
                        """.trimIndent(),
                    parameters = 6,
                ) {
                    // Bind indices follow the placeholders in order, so index 5 is the ID in the
                    // WHERE clause.
                    bindString(0, draft.subject)
                    bindString(1, draft.place)
                    bindString(2, draft.organizer)
                    bindString(3, draft.lector)
                    bindString(4, draft.schedule)
                    bindLong(5, id)
                }.value
                // An update returns the ID of the row that already existed.
                id
            } else {
                // A new row starts as IsNew = 1, not modified, not deleted and changeable, with
                // every server column NULL, so the update path later keeps it unmodified.
                val newId = sql.nextID()
                driver.execute(
                    identifier = null,
                    sql = """
INSERT INTO "Conference"
    ("ID", "ActivityID", "Subject", "Place", "Organizer", "Lector", "Schedule",
     "ClientStamp", "IsNew", "IsModified", "IsDeleted",
     "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp")
VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)""".trimIndent(),
                    parameters = 8,
                ) {
                    // Indices 0 to 7 fill the eight placeholders in column order; the flag columns
                    // are literals in the SQL.
                    bindLong(0, newId)
                    bindLong(1, draft.activityID)
                    bindString(2, draft.subject)
                    bindString(3, draft.place)
                    bindString(4, draft.organizer)
                    bindString(5, draft.lector)
                    bindString(6, draft.schedule)
                    bindLong(7, stamp)
                }.value
                newId
            }
        }
    }

    /**
     * Returns null when the activity has no live conference. The activityID value is written
     * straight into the SQL text rather than bound.
     */
    override suspend fun conferenceID(activityID: Long): Long? = sql.queryFirstLong(
        "SELECT \"ID\" FROM \"Conference\" WHERE \"ActivityID\" = $activityID AND \"IsDeleted\" = 0 LIMIT 1",
    )

    /**
     * Runs outside a transaction. The mapper reads at most one row into result, so null means no
     * live conference matches.
     */
    override suspend fun load(activityID: Long): SavedConference? {
        var result: SavedConference? = null
        driver
            .executeQuery(
                identifier = null,
                sql = """
                SELECT "ID", "Subject", "Place", "Organizer", "Lector", "Schedule" FROM "Conference"
                WHERE "ActivityID" = ? AND "IsDeleted" = 0 LIMIT 1
                """.trimIndent(),
                mapper = { cursor ->
                    if (cursor.next().value) {
                        // A NULL ID becomes 0, while the text columns stay nullable.
                        result = SavedConference(
                            id = cursor.getLong(0) ?: 0L,
                            subject = cursor.getString(1),
                            place = cursor.getString(2),
                            organizer = cursor.getString(3),
                            lector = cursor.getString(4),
                            schedule = cursor.getString(5),
                        )
                    }
                    QueryResult.Unit
                },
                parameters = 1,
            ) { bindLong(0, activityID) }
            .value
        return result
    }

    /**
     * The stamp and a random UUID string for CustomData are made before the transaction, but the
     * UUID reaches only the insert path. The pair found by the lookup goes unchanged to the
     * update.
     */
    override suspend fun upsertPerson(draft: ConferencePersonDraft): Long {
        val stamp = clock.initialClientStamp()
        val customData = UUID.randomUUID().toString()
        return database.transactionWithResult {
            val existing = sql.existingPersonRow(draft)
            if (existing != null) {
                sql.updatePerson(existing.first, existing.second, draft)
            } else {
                sql.insertPerson(draft, stamp, customData)
            }
        }
    }

    /**
     * Marks every live link of this client in the conference as deleted and raises its
     * ClientStamp. Rows that are already deleted are not matched, so a second call changes
     * nothing.
     */
    override suspend fun softDeletePerson(conferenceID: Long, clientID: Long) = database.transaction {
        driver.execute(
            identifier = null,
            sql = """
                UPDATE "PersonToConference"
                SET "IsDeleted" = 1, "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                WHERE "ConferenceID" = ? AND "ClientID" = ? AND "IsDeleted" = 0
            """.trimIndent(),
            parameters = 2,
        ) {
            bindLong(0, conferenceID)
            bindLong(1, clientID)
        }.value
    }

    /**
     * Targets a single link by row ID and also clears IsLector, so a deleted row never stays
     * marked as lector.
     */
    override suspend fun softDeletePersonByRow(conferenceID: Long, rowID: Long) = database.transaction {
        driver.execute(
            identifier = null,
            sql = """
                UPDATE "PersonToConference"
                SET "IsLector" = 0, "IsDeleted" = 1,
                    "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                WHERE "ConferenceID" = ? AND "ID" = ? AND "IsDeleted" = 0
            """.trimIndent(),
            parameters = 2,
        ) {
            bindLong(0, conferenceID)
            bindLong(1, rowID)
        }.value
    }

    /**
     * With a null companyID the lookup is skipped and a new row is always inserted. Two drafts
     * with no companyID for the same conference therefore give two rows.
     */
    override suspend fun upsertCompany(draft: ConferenceCompanyDraft): Long {
        val stamp = clock.initialClientStamp()
        val customData = UUID.randomUUID().toString()
        return database.transactionWithResult {
            val existing = draft.companyID?.let { cid ->
                sql.queryFirstRow(
                    """
                    SELECT "ID", "IsNew" FROM "CompanyToConference"
                    WHERE "ConferenceID" = ? AND "CompanyID" = ? AND "IsDeleted" = 0 LIMIT 1
                    """.trimIndent(),
                    listOf(draft.conferenceID, cid),
                )
            }
            if (existing != null) {
                val id = (existing[0] as Number).toLong()
                // A row not yet sent to the server stays "new" instead of becoming "modified".
                val setModified = if ((existing[1] as? Long ?: 0L) == 1L) "" else ", \"IsModified\" = 1"
                // Only Company, City and Address change; the ConferenceID and CompanyID of the
                // link stay as they were.
                driver.execute(
                    identifier = null,
                    sql = """
                            UPDATE "CompanyToConference"
                            SET "Company" = ?, "City" = ?, "Address" = ?$setModified,
                                "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                            WHERE "ID" = ?
                        """.trimIndent(),
                    parameters = 4,
                ) {
                    bindString(0, draft.company)
                    bindString(1, draft.city)
                    bindString(2, draft.address)
                    bindLong(3, id)
                }.value
                id
            } else {
                // The insert also sets IsActive = 1 and stores the UUID in CustomData.
                val newId = sql.nextID()
                driver.execute(
                    identifier = null,
                    sql = """
INSERT INTO "CompanyToConference"
    ("ID", "ConferenceID", "CompanyID", "Company", "City", "Address", "IsActive",
     "ClientStamp", "IsNew", "IsModified", "IsDeleted",
     "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp", "CustomData")
VALUES (?, ?, ?, ?, ?, ?, 1, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL, ?)""".trimIndent(),
                    parameters = 8,
                ) {
                    bindLong(0, newId)
                    bindLong(1, draft.conferenceID)
                    // On this path companyID may be null, namely when the draft named no company.
                    bindLong(2, draft.companyID)
                    bindString(3, draft.company)
                    bindString(4, draft.city)
                    bindString(5, draft.address)
                    bindLong(6, stamp)
                    bindString(7, customData)
                }.value
                newId
            }
        }
    }

    /**
     * Matches by CompanyID rather than by row ID, so every live link to that company in the
     * conference is deleted.
     */
    override suspend fun softDeleteCompany(conferenceID: Long, companyID: Long) = database.transaction {
        driver.execute(
            identifier = null,
            sql = """
                UPDATE "CompanyToConference"
                SET "IsDeleted" = 1, "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                WHERE "ConferenceID" = ? AND "CompanyID" = ? AND "IsDeleted" = 0
            """.trimIndent(),
            parameters = 2,
        ) {
            bindLong(0, conferenceID)
            bindLong(1, companyID)
        }.value
    }

    /**
     * Returns every live person link. The SQL has no ORDER BY, so order is not fixed. A NULL
     * IsLector reads as false and a NULL Name reads as an empty string.
     */
    override suspend fun persons(conferenceID: Long): List<SavedConferencePerson> {
        val result = mutableListOf<SavedConferencePerson>()
        driver
            .executeQuery(
                identifier = null,
                sql = """
                SELECT "ID", "ClientID", "IsLector", "Name", "Specialization", "CustomData" FROM "PersonToConference"
                WHERE "ConferenceID" = ? AND "IsDeleted" = 0
                """.trimIndent(),
                mapper = { cursor ->
                    while (cursor.next().value) {
                        result += SavedConferencePerson(
                            id = cursor.getLong(0) ?: 0L,
                            clientID = cursor.getLong(1),
                            isLector = (cursor.getLong(2) ?: 0L) == 1L,
                            name = cursor.getString(3).orEmpty(),
                            specialization = cursor.getString(4),
                            customData = cursor.getString(5),
                        )
                    }
                    QueryResult.Unit
                },
                parameters = 1,
            ) { bindLong(0, conferenceID) }
            .value
        return result
    }

    /**
     * Works like persons but for company links; a NULL Company name becomes an empty string, while
     * CompanyID stays nullable.
     */
    override suspend fun companies(conferenceID: Long): List<SavedConferenceCompany> {
        val result = mutableListOf<SavedConferenceCompany>()
        driver
            .executeQuery(
                identifier = null,
                sql = """
                SELECT "ID", "CompanyID", "Company" FROM "CompanyToConference"
                WHERE "ConferenceID" = ? AND "IsDeleted" = 0
                """.trimIndent(),
                mapper = { cursor ->
                    while (cursor.next().value) {
                        result += SavedConferenceCompany(
                            id = cursor.getLong(0) ?: 0L,
                            companyID = cursor.getLong(1),
                            company = cursor.getString(2).orEmpty(),
                        )
                    }
                    QueryResult.Unit
                },
                parameters = 1,
            ) { bindLong(0, conferenceID) }
            .value
        return result
    }
}
