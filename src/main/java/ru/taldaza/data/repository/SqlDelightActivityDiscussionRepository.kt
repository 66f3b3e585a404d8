/*
 * Stores and reads the brands discussed during an activity, plus the brand lists offered for
 * picking them, by running hand-written SQL through the raw driver and using the generated
 * database only to open transactions. upsert finds the live row for an activity and brand pair,
 * then either updates it or inserts one whose ID comes from LocalIdSeed. softDelete only sets a
 * flag. Every write path bumps ClientStamp with the same wrap rule. Reads skip rows whose
 * IsDeleted is set. observe emits one snapshot per collection, and loadBrands picks one of four
 * brand queries by filter type.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.sync.LocalIdSeed
import ru.taldaza.domain.activity.DiscussedBrandsFilterType
import ru.taldaza.domain.entity.ActivityDiscussionBrandDraft
import ru.taldaza.domain.entity.BrandOption
import ru.taldaza.domain.entity.SavedDiscussionBrand
import ru.taldaza.domain.repository.ActivityDiscussionReading
import ru.taldaza.domain.repository.BrandReading
import ru.taldaza.domain.usecase.ActivityDiscussionWriting

@Singleton
class SqlDelightActivityDiscussionRepository(
    private val database: WhiteboxDatabase,
    private val driver: SqlDriver,
    private val clock: ActivityClock,
) : ActivityDiscussionWriting,
    ActivityDiscussionReading,
    BrandReading {

    /**
     * The injected path takes the database from the holder and the driver from the opener, and
     * uses SystemActivityClock for stamps. Driver statements count as part of database
     * transactions only when both share one connection.
     */
    @Inject
    constructor(
        opener: SqlDelightDatabaseOpener,
        holder: WhiteboxDatabaseHolder,
    ) : this(
        database = holder.get(),
        driver = opener.guardedDriver,
        clock = SystemActivityClock(),
    )

    override suspend fun upsert(draft: ActivityDiscussionBrandDraft): Long {
        // Seeds for a possible insert are computed before entering the transaction.
        val clientStamp = clock.initialClientStamp()
        // The UUID is written into CustomData only when a row is inserted. Updates leave
        // CustomData as it was.
        val serviceUuid = UUID.randomUUID().toString()
        // The lookup and the write run in one transaction, so the row picked by the SELECT is the
        // row that gets updated. If anything throws, the insert or update is rolled back.
        return database.transactionWithResult {
            // Look up an existing live row for this (activity, brand) pair.
            val existingRow = queryFirstRow(
                sql = """
                    SELECT "ID", "IsNew" FROM "ActivityDiscussionBrand"
                    WHERE "ActivityID" = ? AND "BrandID" = ? AND "IsDeleted" = 0
                    LIMIT 1
                """.trimIndent(),
                args = listOf(draft.activityID, draft.brandID),
            )
            val existing = existingRow
            if (existing != null) {
                // The matched row's ID is read with !!, so it is required to be non-null.
                val existingId = existing[0]!!
                // A NULL IsNew counts as 0, so such a row takes the branch that also sets
                // IsModified.
                val existingIsNew = existing[1] ?: 0L
                // IsNew = 1: only refresh the payload; otherwise also set IsModified = 1.
                // Both paths bump ClientStamp, wrapping back to 1 past 1000000.
                if (existingIsNew == 1L) {
                    // Worked stamps: 5 becomes 6, NULL becomes 1, and 1000001 becomes 1. 1000000
                    // becomes 1000001, because the test is strictly greater than.
                    driver.execute(
                        identifier = null,
                        sql = """
                            UPDATE "ActivityDiscussionBrand"
                            SET "Percentage" = ?, "Period" = ?, "ClientID" = ?,
                                "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                            WHERE "ID" = ?
                        """.trimIndent(),
                        parameters = 4,
                    ) {
                        bindLong(0, draft.percentage.toLong())
                        // A null period is bound as SQL NULL, so it clears any stored period
                        // instead of keeping the old one.
                        bindLong(1, draft.period?.toLong())
                        bindLong(2, draft.clientID)
                        // Bind indexes follow the placeholders: the three SET values first, then
                        // the row ID for WHERE.
                        bindLong(3, existingId)
                    }.value
                    existingId
                } else {
                    // This branch covers rows whose IsNew is 0 or NULL. It differs from the branch
                    // above only by also setting IsModified to 1.
                    driver.execute(
                        identifier = null,
                        sql = """
                            UPDATE "ActivityDiscussionBrand"
                            SET "Percentage" = ?, "Period" = ?, "ClientID" = ?, "IsModified" = 1,
                                "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                            WHERE "ID" = ?
                        """.trimIndent(),
                        parameters = 4,
                    ) {
                        bindLong(0, draft.percentage.toLong())
                        bindLong(1, draft.period?.toLong())
                        bindLong(2, draft.clientID)
                        bindLong(3, existingId)
                    }.value
                    existingId
                }
            } else {
                // New pair: allocate the next local ID from the seed.
                val nextId = LocalIdSeed.nextSeed(driver) + 1L
                // A fresh row starts with IsNew 1, IsChangeable 1 and every other flag 0, and its
                // server columns are NULL. Its ClientStamp comes from the clock, not from the
                // increment rule.
                driver.execute(
                    identifier = null,
                    sql = """
                        INSERT INTO "ActivityDiscussionBrand"
                            ("ID", "ActivityID", "BrandID", "ClientID", "Percentage", "Period",
                             "ClientStamp", "IsNew", "IsModified", "IsDeleted",
                             "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID",
                             "ServerStamp", "CustomData")
                        VALUES (?, ?, ?, ?, ?, ?, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL, ?)
                    """.trimIndent(),
                    parameters = 8,
                ) {
                    bindLong(0, nextId)
                    bindLong(1, draft.activityID)
                    bindLong(2, draft.brandID)
                    bindLong(3, draft.clientID)
                    bindLong(4, draft.percentage.toLong())
                    bindLong(5, draft.period?.toLong())
                    bindLong(6, clientStamp)
                    bindString(7, serviceUuid)
                }.value
                nextId
            }
        }
    }

    /**
     * Every live row for the pair is flagged, and nothing happens when none exists. IsModified is
     * left untouched. Because reads and upsert skip deleted rows, a later upsert for the same pair
     * inserts a new row instead of reviving this one.
     */
    override suspend fun softDelete(activityID: Long, brandID: Long) {
        database.transaction {
            driver.execute(
                identifier = null,
                sql = """
                    UPDATE "ActivityDiscussionBrand"
                    SET "IsDeleted" = 1, "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                    WHERE "ActivityID" = ? AND "BrandID" = ? AND "IsDeleted" = 0
                """.trimIndent(),
                parameters = 2,
            ) {
                bindLong(0, activityID)
                bindLong(1, brandID)
            }.value
        }
    }

    /**
     * The flow is cold. Each collection runs the query once and emits one list, and later writes
     * do not trigger another emission. flowOn moves the query onto the IO dispatcher.
     */
    override fun observe(activityID: Long): Flow<List<SavedDiscussionBrand>> = flow {
        val rows = buildList {
            driver.executeQuery(
                identifier = null,
                sql = """
                    SELECT "ID", "BrandID", "Percentage" FROM "ActivityDiscussionBrand"
                    WHERE "ActivityID" = ? AND "IsDeleted" = 0
                """.trimIndent(),
                mapper = { cursor ->
                    while (cursor.next().value) {
                        add(
                            SavedDiscussionBrand(
                                id = cursor.getLong(0) ?: 0L,
                                brandID = cursor.getLong(1) ?: 0L,
                                percentage = (cursor.getLong(2) ?: 0L).toInt(),
                            ),
                        )
                    }
                    QueryResult.Value(Unit)
                },
                parameters = 1,
            ) {
                bindLong(0, activityID)
            }.value
        }
        emit(rows)
    }.flowOn(Dispatchers.IO)

    override suspend fun loadBrands(
        filterType: DiscussedBrandsFilterType,
        clientID: Long?,
    ): List<BrandOption> {
        // argInts holds the values bound to the SQL placeholders in order. Only the
        // client-specialization query with a known client has one.
        val (sql, argInts) = when (filterType) {
            // Every variant returns ID, Name and BrandCategoryID, sorted by Name ignoring case.
            DiscussedBrandsFilterType.ALL -> Pair(
                """
                SELECT "ID", "Name", "BrandCategoryID" FROM "Brand" ORDER BY "Name" COLLATE NOCASE
                """.trimIndent(),
                emptyList<Long>(),
            )
            // Only brands whose ID appears in WorkingBrand are kept.
            DiscussedBrandsFilterType.WORKING_BRAND -> Pair(
                """
                SELECT "ID", "Name", "BrandCategoryID" FROM "Brand"
                WHERE "ID" IN (SELECT "BrandID" FROM "WorkingBrand")
                ORDER BY "Name" COLLATE NOCASE
                """.trimIndent(),
                emptyList(),
            )
            // Keeps working brands that are also linked, through a link not flagged as deleted, to
            // the specialization of the given client. The IsDeleted check applies to the link
            // table only.
            DiscussedBrandsFilterType.WORKING_BRAND_CLIENT_SPEC ->
                if (clientID != null) {
                    Pair(
                        """
                        SELECT "ID", "Name", "BrandCategoryID" FROM "Brand"
                        WHERE "ID" IN (SELECT "BrandID" FROM "WorkingBrand")
                          AND "ID" IN (
                            SELECT "BrandID" FROM "BrandToClientSpecialization" bcs
                            JOIN "Client" c ON bcs."ClientSpecializationID" = c."ClientSpecializationID"
                            WHERE c."ID" = ? AND bcs."IsDeleted" = 0
                          )
                        ORDER BY "Name" COLLATE NOCASE
                        """.trimIndent(),
                        listOf(clientID),
                    )
                } else {
                    // Without a client ID, this filter falls back to the same query as
                    // WORKING_BRAND.
                    Pair(
                        """
                        SELECT "ID", "Name", "BrandCategoryID" FROM "Brand"
                        WHERE "ID" IN (SELECT "BrandID" FROM "WorkingBrand")
                        ORDER BY "Name" COLLATE NOCASE
                        """.trimIndent(),
                        emptyList(),
                    )
                }
        }

        return buildList {
            // parameters is argInts.size, so the bind count matches the chosen query's
            // placeholders, 0 or 1.
            driver.executeQuery(
                identifier = null,
                sql = sql,
                mapper = { cursor ->
                    while (cursor.next().value) {
                        add(
                            BrandOption(
                                id = cursor.getLong(0) ?: 0L,
                                name = cursor.getString(1).orEmpty(),
                                brandCategoryID = cursor.getLong(2) ?: 0L,
                            ),
                        )
                    }
                    QueryResult.Value(Unit)
                },
                parameters = argInts.size,
            ) {
                argInts.forEachIndexed { idx, value -> bindLong(idx, value) }
            }.value
        }
    }

    /**
     * Runs [sql] against [driver] and returns the first row's first two columns
     * as nullable Longs `[col0, col1]`. Returns `null` when no rows match.
     */
    private fun queryFirstRow(sql: String, args: List<Long>): List<Long?>? {
        // The mapper lambda assigns result. It stays null when the cursor yields no row.
        var result: List<Long?>? = null
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                if (cursor.next().value) {
                    // Only the first row is read, even if the SQL has no LIMIT. Columns 0 and 1
                    // are read as Longs, so the SELECT has to list two integer columns first.
                    result = listOf(cursor.getLong(0), cursor.getLong(1))
                }
                QueryResult.Value(Unit)
            },
            parameters = args.size,
        ) {
            // The args are bound in list order, one per placeholder.
            args.forEachIndexed { idx, value -> bindLong(idx, value) }
        }.value
        return result
    }
}
