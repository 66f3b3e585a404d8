/*
 * Reads and writes pharmacy card checkpoints by running hand-written SQL on a SQLDelight driver,
 * not generated queries. Catalog and dynamics reads join the SKUs of brands listed in WorkingBrand
 * with checkpoint data, then sort the rows in Kotlin by normalized brand and SKU names. Previous
 * values come from one checkpoint of a completed activity that started earlier. The save path runs
 * in a single transaction: it reuses or creates the activity's header and gives new rows
 * sequential local IDs. Date columns may hold integer unix seconds or text, so SQL turns them into
 * yyyyMMddHHmmss strings before any text comparison or ordering.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import java.math.BigDecimal
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.sync.LocalIdSeed
import ru.taldaza.domain.pharmacycard.PharmacyCardDraft
import ru.taldaza.domain.pharmacycard.PharmacyCardReading
import ru.taldaza.domain.pharmacycard.PharmacyCardWriting
import ru.taldaza.domain.pharmacycard.PharmacyDraftRow
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsCatalogRow
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsCellData
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsCheckpoint
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsData
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsReading
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsSummary
import ru.taldaza.domain.pharmacycard.PharmacyPrevValues
import ru.taldaza.domain.pharmacycard.PharmacySaveContext

/**
 * SQLDelight-реализация чтения и записи карты аптеки и её динамики.
 * Строки каталога сортируются по нормализованным названиям бренда и SKU.
 */
@Singleton
class SqlDelightPharmacyCardRepository internal constructor(
    private val database: WhiteboxDatabase,
    private val driver: SqlDriver,
    private val clock: ActivityClock,
) : PharmacyCardReading, PharmacyCardWriting, PharmacyDynamicsReading {

    /**
     * The injected constructor takes the database from the holder, the guarded driver from the
     * opener, and a system clock. The internal primary constructor lets code in the module pass
     * any other clock or driver.
     */
    @Inject
    constructor(
        opener: SqlDelightDatabaseOpener,
        holder: WhiteboxDatabaseHolder,
    ) : this(holder.get(), opener.guardedDriver, SystemActivityClock())

    /**
     * Runs one query over all matching SKUs. The left joins keep SKUs that have no checkpoint data
     * for the activity, and those rows come back with null numbers and false flags. The result is
     * then sorted in memory.
     */
    override suspend fun loadCatalog(
        activityID: Long,
        companyID: Long,
        skuNameFilter: List<String>,
    ): List<PharmacyDraftRow> {
        // Only placeholders are built into the text, and every value is bound later. An empty
        // filter adds no WHERE clause, so every SKU of a working brand is returned.
        val sql = buildString {
            append("SELECT s.\"ID\" AS skuID, s.\"BrandID\" AS brandID, b.\"Name\" AS brandName, s.\"Name\" AS skuName,\n")
            append("       d.\"IsInStock\" AS dIsInStock, d.\"ShowCaseValue\" AS dShowCase, d.\"StockValue\" AS dStock,\n")
            append("       d.\"SalesValue\" AS dSales, d.\"PriceValue\" AS dPrice,\n")
            append("       d.\"IsRecommendedPriceRange\" AS dPriceOk, d.\"IsAction\" AS dAction\n")
            append("FROM \"Brand\" b\n")
            append("JOIN \"WorkingBrand\" wb ON wb.\"BrandID\" = b.\"ID\"\n")
            append("JOIN \"SKU\" s ON s.\"BrandID\" = b.\"ID\"\n")
            append("LEFT JOIN \"PharmacyCardCheckPoint\" cp ON cp.\"ActivityID\" = ?\n")
            append("LEFT JOIN \"PharmacyCardCheckPointData\" d\n")
            append("    ON d.\"PharmacyCardCheckPointID\" = cp.\"ID\" AND d.\"SKU_ID\" = s.\"ID\"")
            // Adds one placeholder per name. For example, the filter ["A", "B"] gives IN (?, ?),
            // and the query then takes 3 parameters because the activity ID comes first.
            if (skuNameFilter.isNotEmpty()) {
                append("\nWHERE s.\"Name\" IN (")
                append(skuNameFilter.joinToString(", ") { "?" })
                append(")")
            }
        }

        val rows = mutableListOf<PharmacyDraftRow>()
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                while (cursor.next().value) {
                    // Null IDs become 0 and null names become empty strings, so every row still
                    // yields a PharmacyDraftRow.
                    val skuID = cursor.getLong(0) ?: 0L
                    val brandID = cursor.getLong(1) ?: 0L
                    val brandName = cursor.getString(2) ?: ""
                    val skuName = cursor.getString(3) ?: ""
                    // Поля d.* равны NULL, если для SKU в чекпоинте этой активити нет данных.
                    val dIsInStock = (cursor.getLong(4) ?: 0L) == 1L
                    val dShowCase = cursor.getLong(5)?.toInt()
                    val dStock = cursor.getLong(6)?.toInt()
                    val dSales = cursor.getLong(7)?.toInt()
                    // The price is read as text and parsed by parseMoney. A comma decimal
                    // separator is accepted, so "12,50" becomes 12.50. A blank or unparsable value
                    // gives null.
                    val dPrice = parseMoney(cursor.getString(8))
                    val dPriceOk = (cursor.getLong(9) ?: 0L) == 1L
                    val dAction = (cursor.getLong(10) ?: 0L) == 1L
                    rows.add(
                        PharmacyDraftRow(
                            skuID = skuID,
                            brandID = brandID,
                            brandName = brandName,
                            skuName = skuName,
                            isInStock = dIsInStock,
                            showCaseValue = dShowCase,
                            stockValue = dStock,
                            salesValue = dSales,
                            priceValue = dPrice,
                            isPriceOk = dPriceOk,
                            isAction = dAction,
                        )
                    )
                }
                QueryResult.Value(Unit)
            },
            parameters = skuNameFilter.size + 1,
            binders = {
                // текущий чекпоинт берётся по activityID, затем идут имена SKU из фильтра
                bindLong(0, activityID)
                skuNameFilter.forEachIndexed { index, value -> bindString(index + 1, value) }
            },
        ).value

        // Sorting happens here, not in SQL, so names are compared after NFC normalization,
        // trimming and lowercasing. The comparison uses plain string order, not locale collation,
        // and SKU name breaks ties within a brand.
        return rows.sortedWith(
            compareBy<PharmacyDraftRow> { normalize(it.brandName) }
                .thenBy { normalize(it.skuName) }
        )
    }

    /**
     * beforeStartTime is compared as text with the normalized start time, so the comparison only
     * orders correctly when the argument uses the same yyyyMMddHHmmss layout. If no checkpoint
     * qualifies, the method returns an empty map without a second query.
     */
    override suspend fun loadPrevValues(
        companyID: Long,
        beforeStartTime: String,
    ): Map<Long, PharmacyPrevValues> {
        // Последний изменённый чекпоинт завершённой активити, начатой до `beforeStartTime`.
        val checkpointID = queryFirstLong(
            """
            SELECT cp."ID"
            FROM "PharmacyCardCheckPoint" cp
            JOIN "Activity" a ON a."ID" = cp."ActivityID"
            WHERE cp."CompanyID" = ? AND a."IsCompleted" = 1
              AND ${normalizedDateTime("a.\"StartTime\"")} < ?
            ORDER BY ${normalizedDateTime("cp.\"LastModifiedDateTime\"")} DESC
            LIMIT 1
            """.trimIndent(),
            longArgs = listOf(companyID),
            stringArgs = listOf(beforeStartTime),
        ) ?: return emptyMap()

        // Keyed by SKU ID. A null SKU ID maps to key 0, and if a SKU appears twice, the row read
        // last wins. Unlike the catalog, IsInStock stays nullable: NULL gives null, 1 gives true,
        // and any other value gives false.
        val result = HashMap<Long, PharmacyPrevValues>()
        driver.executeQuery(
            identifier = null,
            sql = """SELECT "SKU_ID", "StockValue", "SalesValue", "IsInStock"
FROM "PharmacyCardCheckPointData"
WHERE "PharmacyCardCheckPointID" = ?""",
            mapper = { cursor ->
                while (cursor.next().value) {
                    val skuID = cursor.getLong(0) ?: 0L
                    result[skuID] = PharmacyPrevValues(
                        stockValuePrev = cursor.getLong(1)?.toInt(),
                        salesValuePrev = cursor.getLong(2)?.toInt(),
                        prevIsInStock = cursor.getLong(3)?.let { it == 1L },
                    )
                }
                QueryResult.Value(Unit)
            },
            parameters = 1,
            binders = { bindLong(0, checkpointID) },
        ).value
        return result
    }

    /**
     * Runs up to three queries: the catalog, the company's checkpoints, and the data cells of
     * those checkpoints. It returns the three lists without joining them. companyID filters the
     * checkpoints only, not the catalog.
     */
    override suspend fun loadDynamics(
        companyID: Long,
        skuNameFilter: List<String>,
    ): PharmacyDynamicsData {
        val catalogSql = buildString {
            append("SELECT s.\"ID\" AS skuID, s.\"BrandID\" AS brandID, b.\"Name\" AS brandName, s.\"Name\" AS skuName\n")
            append("FROM \"Brand\" b\n")
            append("JOIN \"WorkingBrand\" wb ON wb.\"BrandID\" = b.\"ID\"\n")
            append("JOIN \"SKU\" s ON s.\"BrandID\" = b.\"ID\"")
            // Same filter as loadCatalog. Here no activity parameter comes first, so name binding
            // starts at index 0.
            if (skuNameFilter.isNotEmpty()) {
                append("\nWHERE s.\"Name\" IN (")
                append(skuNameFilter.joinToString(", ") { "?" })
                append(")")
            }
        }
        val all = mutableListOf<PharmacyDynamicsCatalogRow>()
        driver.executeQuery(
            identifier = null,
            sql = catalogSql,
            mapper = { cursor ->
                while (cursor.next().value) {
                    all.add(
                        PharmacyDynamicsCatalogRow(
                            brandID = cursor.getLong(1) ?: 0L,
                            brandName = cursor.getString(2) ?: "",
                            skuID = cursor.getLong(0) ?: 0L,
                            skuName = cursor.getString(3) ?: "",
                        )
                    )
                }
                QueryResult.Value(Unit)
            },
            parameters = skuNameFilter.size,
            binders = { skuNameFilter.forEachIndexed { index, value -> bindString(index, value) } },
        ).value
        // Sorted with the same normalized brand-then-SKU order as loadCatalog.
        val catalog = all.sortedWith(
            compareBy<PharmacyDynamicsCatalogRow> { normalize(it.brandName) }
                .thenBy { normalize(it.skuName) }
        )

        // Все неудалённые чекпоинты завершённых активити компании.
        val checkpoints = mutableListOf<PharmacyDynamicsCheckpoint>()
        // Three date columns pass through normalizedDateTime. Column 4, LastModifiedBy, becomes
        // the author, and column 5 is the normalized modification time. There is no ORDER BY, so
        // checkpoint order is whatever SQLite returns.
        driver.executeQuery(
            identifier = null,
            sql = """
                SELECT cp."ID", cp."ActivityID",
                       ${normalizedDateTime("a.\"StartTime\"")},
                       ${normalizedDateTime("cp.\"Date\"")},
                       cp."LastModifiedBy",
                       ${normalizedDateTime("cp.\"LastModifiedDateTime\"")}
                FROM "PharmacyCardCheckPoint" cp
                JOIN "Activity" a ON a."ID" = cp."ActivityID"
                    AND a."IsCompleted" = 1 AND COALESCE(a."IsDeleted", 0) = 0
                WHERE cp."CompanyID" = ? AND COALESCE(cp."IsDeleted", 0) = 0
            """.trimIndent(),
            mapper = { cursor ->
                while (cursor.next().value) {
                    checkpoints.add(
                        PharmacyDynamicsCheckpoint(
                            id = cursor.getLong(0) ?: 0L,
                            activityID = cursor.getLong(1) ?: 0L,
                            activityStartTime = cursor.getString(2) ?: "",
                            date = cursor.getString(3) ?: "",
                            lastModifiedDateTime = cursor.getString(5) ?: "",
                            author = cursor.getString(4),
                        )
                    )
                }
                QueryResult.Value(Unit)
            },
            parameters = 1,
            binders = { bindLong(0, companyID) },
        ).value

        val data = mutableListOf<PharmacyDynamicsCellData>()
        // With no checkpoints, the cell query is skipped and cells stay empty.
        if (checkpoints.isNotEmpty()) {
            // Adds one placeholder per checkpoint, and the binder fills them with the checkpoint
            // IDs in list order. For example, three checkpoints give IN (?, ?, ?).
            val placeholders = checkpoints.joinToString(", ") { "?" }
            driver.executeQuery(
                identifier = null,
                sql = """
                    SELECT "PharmacyCardCheckPointID", "SKU_ID", "IsInStock", "StockValue", "ShowCaseValue"
                    FROM "PharmacyCardCheckPointData"
                    WHERE "PharmacyCardCheckPointID" IN ($placeholders) AND COALESCE("IsDeleted", 0) = 0
                """.trimIndent(),
                mapper = { cursor ->
                    while (cursor.next().value) {
                        // A NULL IsInStock becomes false, and NULL stock or showcase values stay
                        // null.
                        data.add(
                            PharmacyDynamicsCellData(
                                checkpointID = cursor.getLong(0) ?: 0L,
                                skuID = cursor.getLong(1) ?: 0L,
                                isInStock = (cursor.getLong(2) ?: 0L) == 1L,
                                stockValue = cursor.getLong(3)?.toInt(),
                                showCaseValue = cursor.getLong(4)?.toInt(),
                            )
                        )
                    }
                    QueryResult.Value(Unit)
                },
                parameters = checkpoints.size,
                binders = {
                    checkpoints.forEachIndexed { index, cp -> bindLong(index, cp.id) }
                },
            ).value
        }

        return PharmacyDynamicsData(
            catalog = catalog,
            checkpoints = checkpoints,
            cells = data,
        )
    }

    /**
     * The count uses the same joins and deletion filters as the checkpoint query in loadDynamics,
     * so it matches the size of that list for the same data. COUNT(*) always returns one row, so
     * the 0 fallback only covers a null read.
     */
    override suspend fun loadDynamicsSummary(companyID: Long): PharmacyDynamicsSummary {
        val totalCheckpoints = queryFirstLong(
            """
            SELECT COUNT(*)
            FROM "PharmacyCardCheckPoint" cp
            JOIN "Activity" a ON a."ID" = cp."ActivityID"
                AND a."IsCompleted" = 1 AND COALESCE(a."IsDeleted", 0) = 0
            WHERE cp."CompanyID" = ? AND COALESCE(cp."IsDeleted", 0) = 0
            """.trimIndent(),
            longArgs = listOf(companyID),
        ) ?: 0L

        // Returns the Date of the most recently modified checkpoint, with ties broken by the
        // higher ID. It is null when the company has no qualifying checkpoint.
        val latestDate = queryFirstString(
            """
            SELECT ${normalizedDateTime("cp.\"Date\"")}
            FROM "PharmacyCardCheckPoint" cp
            JOIN "Activity" a ON a."ID" = cp."ActivityID"
                AND a."IsCompleted" = 1 AND COALESCE(a."IsDeleted", 0) = 0
            WHERE cp."CompanyID" = ? AND COALESCE(cp."IsDeleted", 0) = 0
            ORDER BY ${normalizedDateTime("cp.\"LastModifiedDateTime\"")} DESC, cp."ID" DESC
            LIMIT 1
            """.trimIndent(),
            longArgs = listOf(companyID),
        )

        // The Long count is narrowed to Int.
        return PharmacyDynamicsSummary(totalCheckpoints.toInt(), latestDate)
    }

    // region Save

    override suspend fun save(draft: PharmacyCardDraft, context: PharmacySaveContext) {
        // Only rows the draft marks as changed are written. With none, the method returns before
        // it reads the clock or opens a transaction.
        val rows = draft.changedRows
        if (rows.isEmpty()) return
        // One client stamp is shared by a newly inserted header and all newly inserted rows.
        // Updated rows increment their own stored stamp instead.
        val stamp = clock.initialClientStamp()
        // The UTC yyyyMMddHHmmss layout matches what normalizedDateTime produces, so this value
        // sorts correctly against integer-stored times. It is written only as the
        // LastModifiedDateTime of a new header.
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        val now = format.format(Date())

        // The seed read, header lookup and all inserts and updates share one transaction, so a
        // failing statement rolls back the whole save.
        database.transaction {
            // Новые локальные ID выдаются подряд, начиная со следующего за seed.
            var seed = LocalIdSeed.nextSeed(driver)

            // Повторное сохранение той же активити дописывает данные в уже существующий чекпоинт.
            val existingHeaderID = queryFirstLong(
                "SELECT \"ID\" FROM \"PharmacyCardCheckPoint\" WHERE \"ActivityID\" = ? LIMIT 1",
                longArgs = listOf(context.activityID),
            )
            // An existing header is reused as is, and its LastModifiedDateTime is not refreshed.
            // For example, with seed 40 and no header, the header gets ID 41 and two new rows get
            // 42 and 43.
            val headerID: Long = if (existingHeaderID != null) {
                existingHeaderID
            } else {
                val newID = seed + 1
                seed = newID
                insertHeader(newID, context, now, stamp)
                newID
            }

            // Each changed row is matched by checkpoint and SKU. A match is updated in place;
            // otherwise a new data row is inserted with the next ID from seed.
            for (row in rows) {
                val existing = queryFirstRow(
                    """
                    SELECT "ID", "IsNew" FROM "PharmacyCardCheckPointData"
                    WHERE "PharmacyCardCheckPointID" = ? AND "SKU_ID" = ?
                    LIMIT 1
                    """.trimIndent(),
                    longArgs = listOf(headerID, row.skuID),
                )
                if (existing != null) {
                    // The ID column of the found row is assumed non-null. A NULL IsNew is treated
                    // as 0, so such a row gets marked as modified.
                    updateRow(id = existing[0]!!, wasNew = existing[1] ?: 0L, row = row)
                } else {
                    // Increments seed so that new rows never reuse the header's ID or each
                    // other's.
                    val newRowID = seed + 1
                    seed = newRowID
                    insertRow(newRowID, checkpointID = headerID, row = row, stamp = stamp)
                }
            }
        }
    }

    /**
     * Writes startTime to both Date and SalesMonth. LastModifiedBy, Comment and the server columns
     * start as NULL, and the flags are set to changeable, new, not modified and not deleted. The
     * seven placeholders are bound in column order.
     */
    private fun insertHeader(
        id: Long,
        context: PharmacySaveContext,
        now: String,
        stamp: Long,
    ) {
        driver.execute(
            identifier = null,
            sql = """
                INSERT INTO "PharmacyCardCheckPoint"
                    ("ID", "Date", "SalesMonth", "LastModifiedDateTime", "LastModifiedBy", "Comment",
                     "CompanyID", "ActivityID", "ServerID", "ClientStamp", "ServerStamp", "ServerEntityID",
                     "IsChangeable", "IsModified", "IsNew", "IsDeleted", "IsDeletedByOtherSide")
                VALUES (?, ?, ?, ?, NULL, NULL, ?, ?, NULL, ?, NULL, NULL, 1, 0, 1, 0, 0)
            """.trimIndent(),
            parameters = 7,
            binders = {
                bindLong(0, id)
                bindString(1, context.startTime)
                bindString(2, context.startTime)
                bindString(3, now)
                bindLong(4, context.companyID)
                bindLong(5, context.activityID)
                bindLong(6, stamp)
            },
        ).value
    }

    /**
     * The value columns are overwritten from the draft row, and a null number is bound as SQL
     * NULL. ClientStamp is NULL-safe and wraps: 1000000 becomes 1000001, 1000001 becomes 1, and
     * NULL becomes 1.
     */
    private fun updateRow(id: Long, wasNew: Long, row: PharmacyDraftRow) {
        // Строки, ещё помеченные как новые (IsNew = 1), не помечаются как изменённые.
        val isNewFlag = if (wasNew == 1L) "" else "\"IsModified\" = 1, "
        // When the row is still new, the fragment is empty and IsModified stays untouched.
        // Otherwise the SET list gains "IsModified" = 1 before ClientStamp.
        driver.execute(
            identifier = null,
            sql = """
                UPDATE "PharmacyCardCheckPointData"
                SET "ShowCaseValue" = ?, "IsInStock" = ?, "StockValue" = ?, "SalesValue" = ?,
                    "IsRecommendedPriceRange" = ?, "PriceValue" = ?, "IsAction" = ?, $isNewFlag
                    "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
                WHERE "ID" = ?
            """.trimIndent(),
            parameters = 8,
            binders = {
                bindLong(0, row.showCaseValue?.toLong())
                bindLong(1, if (row.isInStock) 1L else 0L)
                bindLong(2, row.stockValue?.toLong())
                bindLong(3, row.salesValue?.toLong())
                bindLong(4, if (row.isPriceOk) 1L else 0L)
                bindDouble(5, row.priceValue?.toDouble())
                bindLong(6, if (row.isAction) 1L else 0L)
                bindLong(7, id)
            },
        ).value
    }

    /**
     * Inserts a new data row flagged new and changeable. IsShowCase is 0, while MonthSales,
     * CustomData, Notes and the server columns are NULL. ClientStamp is the stamp shared across
     * this save.
     */
    private fun insertRow(id: Long, checkpointID: Long, row: PharmacyDraftRow, stamp: Long) {
        driver.execute(
            identifier = null,
            sql = """
                INSERT INTO "PharmacyCardCheckPointData"
                    ("ID", "PharmacyCardCheckPointID", "SKU_ID", "IsShowCase", "ShowCaseValue",
                     "IsInStock", "StockValue", "SalesValue", "MonthSales", "IsRecommendedPriceRange",
                     "PriceValue", "IsAction", "CustomData", "Notes", "ServerID", "ClientStamp",
                     "ServerStamp", "ServerEntityID", "IsChangeable", "IsModified", "IsNew",
                     "IsDeleted", "IsDeletedByOtherSide")
                VALUES (?, ?, ?, 0, ?, ?, ?, ?, NULL, ?, ?, ?, NULL, NULL, NULL, ?, NULL, NULL, 1, 0, 1, 0, 0)
            """.trimIndent(),
            parameters = 11,
            binders = {
                bindLong(0, id)
                bindLong(1, checkpointID)
                bindLong(2, row.skuID)
                bindLong(3, row.showCaseValue?.toLong())
                bindLong(4, if (row.isInStock) 1L else 0L)
                bindLong(5, row.stockValue?.toLong())
                bindLong(6, row.salesValue?.toLong())
                bindLong(7, if (row.isPriceOk) 1L else 0L)
                bindDouble(8, row.priceValue?.toDouble())
                bindLong(9, if (row.isAction) 1L else 0L)
                bindLong(10, stamp)
            },
        ).value
    }

    // endregion

    // region Helpers

    private fun queryFirstLong(
        sql: String,
        longArgs: List<Long> = emptyList(),
        stringArgs: List<String> = emptyList(),
    ): Long? {
        // Only the first column of the first row is read. The result is null when there is no row
        // or the value is NULL. All long arguments are bound before string arguments, so the SQL
        // must place its long placeholders first.
        var result: Long? = null
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                if (cursor.next().value) {
                    result = cursor.getLong(0)
                }
                QueryResult.Value(Unit)
            },
            parameters = longArgs.size + stringArgs.size,
            binders = {
                longArgs.forEachIndexed { index, value -> bindLong(index, value) }
                stringArgs.forEachIndexed { index, value ->
                    bindString(longArgs.size + index, value)
                }
            },
        ).value
        return result
    }

    /**
     * Same pattern as queryFirstLong, but it reads a string and takes only long arguments.
     */
    private fun queryFirstString(sql: String, longArgs: List<Long> = emptyList()): String? {
        var result: String? = null
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                if (cursor.next().value) {
                    result = cursor.getString(0)
                }
                QueryResult.Value(Unit)
            },
            parameters = longArgs.size,
            binders = {
                longArgs.forEachIndexed { index, value -> bindLong(index, value) }
            },
        ).value
        return result
    }

    /**
     * Returns columns 0 and 1 of the first row as nullable Longs, or null when no row matches.
     */
    private fun queryFirstRow(sql: String, longArgs: List<Long>): List<Long?>? {
        var result: List<Long?>? = null
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                if (cursor.next().value) {
                    result = listOf(cursor.getLong(0), cursor.getLong(1))
                }
                QueryResult.Value(Unit)
            },
            parameters = longArgs.size,
            binders = {
                longArgs.forEachIndexed { index, value -> bindLong(index, value) }
            },
        ).value
        return result
    }

    /**
     * Приводит колонку даты/времени к строке ГГГГММДДЧЧММСС: целые значения
     * (секунды unix-времени) форматируются через strftime в UTC, остальные
     * значения приводятся к тексту без изменений.
     */
    private fun normalizedDateTime(column: String): String =
        "CASE WHEN typeof($column) = 'integer' AND $column < 100000000000 " +
            "THEN strftime('%Y%m%d%H%M%S', $column, 'unixepoch') " +
            "ELSE CAST($column AS TEXT) END"

    /**
     * A null or blank value returns null, and a comma becomes a dot before parsing. Text with
     * spaces inside, such as "1 234,50", fails to parse and also gives null.
     */
    private fun parseMoney(raw: String?): BigDecimal? {
        if (raw.isNullOrBlank()) return null
        return raw.replace(',', '.').toBigDecimalOrNull()
    }

    /**
     * NFC makes the composed and decomposed forms of a letter compare equal. Trimming and ROOT
     * lowercasing make " Alpha" and "alpha" sort as the same key.
     */
    private fun normalize(name: String): String =
        Normalizer.normalize(name, Normalizer.Form.NFC).trim().lowercase(Locale.ROOT)

    // endregion
}
