/*
 * Runs targeted raw SQL against the PersonToConference table through the shared SqlDriver instead
 * of generated queries. A conference participant draft is first matched to an existing live row,
 * either by ClientID or by personId inside its CustomData, and the caller then chooses
 * updatePerson for a match or insertPerson for a new row. nextID and the two generic queryFirst
 * helpers give the insert path a fresh ID and let other code read single rows or scalars. The
 * class keeps no state of its own beyond the driver.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import ru.taldaza.data.sync.LocalIdSeed
import ru.taldaza.domain.activity.ManualLecturerCustomData
import ru.taldaza.domain.entity.ConferencePersonDraft

/**
 * Точечные SQL-операции над `PersonToConference`: поиск, UPDATE и INSERT
 * строк участников конференции напрямую через [SqlDriver].
 */
internal class ConferenceSqlOps(private val driver: SqlDriver) {

    /**
     * The new ID is always one above whatever LocalIdSeed.nextSeed reports for this driver, so
     * insertPerson depends on that seed reflecting the current maximum.
     */
    fun nextID(): Long = LocalIdSeed.nextSeed(driver) + 1L

    /**
     * Ищет существующую строку `PersonToConference` по `conferenceID` и
     * [ConferencePersonDraft.clientID], а если `clientID` не задан — по
     * `personId` из `CustomData` черновика. Сопоставление по `personId` —
     * перебор строк конференции без `ClientID` с парсингом их `CustomData`.
     *
     * @return [Pair]`(ID, IsNew)` найденной строки, или `null`, если строка
     * не нашлась.
     */
    fun existingPersonRow(draft: ConferencePersonDraft): Pair<Long, Long>? {
        // When clientID is set, the method returns here even if nothing matched. It never falls
        // back to the personId search, so a draft with an unknown clientID gives null.
        draft.clientID?.let { clientId ->
            return queryFirstRow(
                """
                SELECT "ID", "IsNew" FROM "PersonToConference"
                WHERE "ConferenceID" = ? AND "ClientID" = ? AND "IsDeleted" = 0 LIMIT 1
                """.trimIndent(),
                listOf(draft.conferenceID, clientId),
            )?.let { it[0]!! to (it[1] ?: 0L) }
        }
        // A draft without parseable CustomData or without a personId cannot be matched and is
        // treated as new.
        val personId = ManualLecturerCustomData.parse(draft.customData)?.personId ?: return null
        var result: Pair<Long, Long>? = null
        // Only rows that are not deleted and have no ClientID are scanned, so this search never
        // returns a row already owned by a ClientID.
        driver.executeQuery(
            null,
            """
            SELECT "ID", "IsNew", "CustomData" FROM "PersonToConference"
            WHERE "ConferenceID" = ? AND "ClientID" IS NULL AND "IsDeleted" = 0
            """.trimIndent(),
            { cursor ->
                while (cursor.next().value) {
                    // A row whose CustomData does not parse is skipped rather than failing the
                    // whole search.
                    val existing = ManualLecturerCustomData.parse(cursor.getString(2)) ?: continue
                    if (existing.personId == personId) {
                        // The first matching row wins. A NULL ID or IsNew is read as 0.
                        result = (cursor.getLong(0) ?: 0L) to (cursor.getLong(1) ?: 0L)
                        break
                    }
                }
                QueryResult.Value(Unit)
            },
            1,
        ) { bindLong(0, draft.conferenceID) }.value
        return result
    }

    /**
     * UPDATE существующей строки `PersonToConference` по `ID`: перезаписывает
     * пользовательские поля (`IsLector`/`Name`/`Position`/`Company`/
     * `Specialization`/`Email`/`Phone`) и `CustomData`, если она задана.
     * Если строка не `IsNew`, она помечается `IsModified`. `ClientStamp`
     * увеличивается на 1 (после 1000000 сбрасывается в 1).
     */
    fun updatePerson(id: Long, isNew: Long, draft: ConferencePersonDraft): Long {
        // Rows still marked IsNew keep IsModified untouched, since they have not reached the
        // server yet. Any other row gets flagged for sync.
        val modifiedExpr = if (isNew == 1L) "" else ", \"IsModified\" = 1"
        // CustomData is left as stored when the draft has none, and the parameter count below
        // drops from 9 to 8 to match.
        val customDataClause = if (draft.customData != null) ", \"CustomData\" = ?" else ""
        driver.execute(
            null,
            """
                UPDATE "PersonToConference"
                SET "IsLector" = ?, "Name" = ?, "Position" = ?, "Company" = ?, "Specialization" = ?,
                    "Email" = ?, "Phone" = ?$customDataClause$modifiedExpr,
                    "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                WHERE "ID" = ?
            """.trimIndent(),
            if (draft.customData != null) 9 else 8,
        ) {
            // Bind order must follow the placeholder order in the SQL. The optional CustomData
            // comes before the trailing ID.
            var i = 0
            bindLong(i++, if (draft.isLector) 1 else 0)
            bindString(i++, draft.name)
            bindString(i++, draft.position)
            bindString(i++, draft.company)
            bindString(i++, draft.specialization)
            bindString(i++, draft.email)
            bindString(i++, draft.phone)
            if (draft.customData != null) bindString(i++, draft.customData)
            bindLong(i, id)
        }.value
        // The given id is returned without checking that any row was actually updated.
        return id
    }

    /**
     * INSERT новой строки `PersonToConference` с новым локальным `ID`.
     * `CustomData` берётся из черновика, а при её отсутствии — [uniqueID].
     *
     * @return `ID` вставленной строки.
     */
    fun insertPerson(draft: ConferencePersonDraft, stamp: Long, uniqueID: String): Long {
        // In VALUES, 12 placeholders are bound in column order. The remaining flags are fixed:
        // IsActive=1, IsNew=1, IsModified/IsDeleted/IsDeletedByOtherSide=0, IsChangeable=1, server
        // columns NULL.
        val id = nextID()
        driver.execute(
            null,
            """
            INSERT INTO "PersonToConference"
                ("ID", "ConferenceID", "ClientID", "IsLector", "Name", "Position", "Company",
                 "Specialization", "Email", "Phone", "IsActive",
                 "ClientStamp", "IsNew", "IsModified", "IsDeleted",
                 "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp", "CustomData")
            VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL, ?)
            """.trimIndent(),
            12,
        ) {
            var i = 0
            bindLong(i++, id)
            bindLong(i++, draft.conferenceID)
            // clientID is bound as is, so a draft without one produces a row with NULL ClientID.
            // That row is later findable only by the personId search.
            bindLong(i++, draft.clientID)
            bindLong(i++, if (draft.isLector) 1 else 0)
            bindString(i++, draft.name)
            bindString(i++, draft.position)
            bindString(i++, draft.company)
            bindString(i++, draft.specialization)
            bindString(i++, draft.email)
            bindString(i++, draft.phone)
            bindLong(i++, stamp)
            // When the draft has no CustomData, uniqueID is stored in CustomData instead, so the
            // column is never left empty here.
            bindString(i, draft.customData ?: uniqueID)
        }.value
        return id
    }

    fun queryFirstRow(sql: String, args: List<Long>): List<Long?>? {
        var result: List<Long?>? = null
        driver.executeQuery(
            null,
            sql,
            { cursor ->
                if (cursor.next().value) {
                    // Only the first two columns of the first row are read. The SQL must select at
                    // least two integer columns, and either value may be NULL.
                    result = listOf(cursor.getLong(0), cursor.getLong(1))
                }
                QueryResult.Value(Unit)
            },
            args.size,
        ) {
            args.forEachIndexed { index, value -> bindLong(index, value) }
        }.value
        return result
    }

    /**
     * Runs parameterless SQL and returns the first column of the first row. It gives null both
     * when no row exists and when that value is NULL.
     */
    fun queryFirstLong(sql: String): Long? {
        var result: Long? = null
        driver.executeQuery(
            null,
            sql,
            { cursor ->
                if (cursor.next().value) result = cursor.getLong(0)
                QueryResult.Value(Unit)
            },
            0,
        ).value
        return result
    }
}
