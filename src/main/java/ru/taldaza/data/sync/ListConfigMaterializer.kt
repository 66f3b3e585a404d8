/*
 * Copies list-column settings from ServerSettings rows into the local customizable-column table,
 * with one settings code per list. For each code, materialize reads the server JSON and the last
 * JSON it applied (the baseline, kept in __wb_schema_meta), and skips the code when the two match.
 * Otherwise it hands the parsed items to ListConfigMerge, which plans updates, hides and inserts
 * that run in one transaction. The baseline moves to the server JSON only after that transaction
 * succeeds, using a separate write driver. Any failure is logged and leaves the baseline where it
 * was, so the next call retries that code.
 */
package ru.taldaza.data.sync

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import javax.inject.Inject
import javax.inject.Singleton
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.domain.entity.ListName

@Singleton
class ListConfigMaterializer(
    private val databaseProvider: () -> WhiteboxDatabase?,
    private val readDriverProvider: () -> SqlDriver?,
    private val baselineWriteDriverProvider: () -> SqlDriver?,
    private val logger: DiagnosticLogger? = null,
) : ListConfigMaterializing {

    /**
     * The lambdas are evaluated on every materialize call, so a guarded driver that throws or is
     * absent only makes that one call return early.
     */
    @Inject
    constructor(
        database: WhiteboxDatabase,
        opener: SqlDelightDatabaseOpener,
        logger: DiagnosticLogger,
    ) : this(
        databaseProvider = { database },
        readDriverProvider = { runCatchingDriver { opener.guardedDriver } },
        baselineWriteDriverProvider = { opener.rawDriverOrNull() },
        logger = logger,
    )

    /**
     * Codes run in ascending order, 300001 first; a failure on one code returns from
     * materializeCode only, and the remaining codes are still processed.
     */
    override fun materialize() {
        val database = databaseProvider() ?: return
        val readDriver = readDriverProvider() ?: return
        CODE_TO_LIST.entries.sortedBy { it.key }.forEach { (code, list) ->
            materializeCode(code, list, database, readDriver)
        }
    }

    private fun materializeCode(
        code: Int,
        list: ListName,
        database: WhiteboxDatabase,
        readDriver: SqlDriver,
    ) {
        // No matching non-deleted row, a NULL Data value or a failed query all give null and skip
        // this code.
        val server = readServerData(readDriver, code) ?: return
        // A missing baseline (first run, or the meta table not created yet so the query throws) is
        // null, which never equals a server string, so the merge runs.
        val baseline = readBaseline(readDriver, code)
        if (baseline == server) return

        val newItems = ListConfigMerge.parseItems(server) ?: run {
            // Битый/нечитаемый JSON: НЕ портим confirmed-base. Baseline не двигаем;
            // следующий успешный round-trip догонит. Логируем событие.
            logWarn("listconfig.decode.fallback", code)
            return
        }
        // An absent or unparseable baseline counts as empty, so mergeCol sees no old value and
        // lets every non-null server value win.
        val oldItems = baseline?.let { ListConfigMerge.parseItems(it) } ?: emptyList()

        val applied = applyMerge(database, list, newItems, ListConfigMerge.byField(oldItems))
        if (!applied) {
            logWarn("listconfig.write.error", code)
            return
        }
        // Reached only after the column transaction committed; later calls then find baseline ==
        // server and skip this code until the server data changes.
        writeBaseline(code, server)
    }

    private fun applyMerge(
        database: WhiteboxDatabase,
        list: ListName,
        newItems: List<ListConfigItem>,
        oldByField: Map<String, ListConfigItem>,
    ): Boolean {
        // Any exception from reading rows, planning or writing yields false, and SQLDelight rolls
        // the transaction back when its body throws, so none of the plan stays applied.
        return runCatching {
            val queries = database.customizableColumnQueries
            val current = queries.selectByListName(list.raw).executeAsList()
                .map { c ->
                    CurrentColumnRow(
                        id = c.ID,
                        dbFieldName = c.DBFieldName,
                        columnName = c.ColumnName,
                        fieldType = c.FieldType,
                        fieldFormat = c.FieldFormat,
                        position = c.Position,
                        width = c.Width,
                        isShown = c.IsShown != 0L,
                        alignment = c.Alignment,
                    )
                }
            val plan = ListConfigMerge.plan(newItems, oldByField, current)
            queries.transaction {
                // IDs for new rows are read once and then incremented locally: with nextId 57 and
                // two inserts, the rows get 57 and 58.
                var nextId = queries.nextId().executeAsOne()
                for (op in plan) {
                    when (op) {
                        is MergeOp.Update -> queries.updateColumnById(
                            op.columnName,
                            op.fieldType,
                            op.fieldFormat,
                            op.position,
                            op.width,
                            if (op.isShown) 1L else 0L,
                            op.alignment,
                            op.id,
                        )
                        is MergeOp.Hide -> queries.hideColumnById(op.id)
                        is MergeOp.Insert -> {
                            val item = op.item
                            // An insert without a field name is skipped and does not use up an ID.
                            val dbField = item.dbFieldName ?: continue
                            // Missing server values get defaults: the column name falls back to
                            // the field name, the format to "string" and the width to 120 with a
                            // floor of 40, and the row is shown.
                            queries.insertColumnWithId(
                                nextId++,
                                list.raw,
                                dbField,
                                item.columnName ?: dbField,
                                item.fieldType ?: 0,
                                item.fieldFormat ?: "string",
                                item.position ?: 0,
                                maxOf(40, item.width ?: 120),
                                if (item.isShown ?: true) 1L else 0L,
                                item.alignment ?: 0,
                                1L,
                            )
                        }
                    }
                }
            }
        }.isSuccess
    }

    /**
     * Reads only the first matching row, and any driver error becomes null.
     */
    private fun readServerData(driver: SqlDriver, code: Int): String? = runCatching {
        var result: String? = null
        driver.executeQuery(
            identifier = null,
            sql = "SELECT \"Data\" FROM \"ServerSettings\" WHERE \"Code\" = ? AND \"IsDeleted\" = 0",
            mapper = { cursor ->
                if (cursor.next().value) result = cursor.getString(0)
                QueryResult.Value(Unit)
            },
            parameters = 1,
            binders = { bindLong(0, code.toLong()) },
        ).value
        result
    }.getOrNull()

    private fun baselineKey(code: Int) = "$BASELINE_KEY_PREFIX$code"

    /**
     * The lookup key is the prefix plus the code, e.g. list_config_baseline_300001.
     */
    private fun readBaseline(driver: SqlDriver, code: Int): String? = runCatching {
        var result: String? = null
        driver.executeQuery(
            identifier = null,
            sql = "SELECT value FROM __wb_schema_meta WHERE key = ?",
            mapper = { cursor ->
                if (cursor.next().value) result = cursor.getString(0)
                QueryResult.Value(Unit)
            },
            parameters = 1,
            binders = { bindString(0, baselineKey(code)) },
        ).value
        result
    }.getOrNull()

    private fun writeBaseline(code: Int, json: String) {
        // Without a raw driver the baseline is not written, which has the same effect as a failed
        // write.
        val driver = baselineWriteDriverProvider() ?: return
        // A failure keeps the committed columns. The next call merges again against the old
        // baseline, finds the inserted rows already present and plans Updates for them instead of
        // Inserts.
        runCatching {
            // The table is created on demand; until then readBaseline's query fails and yields
            // null.
            driver.execute(
                identifier = null,
                sql = "CREATE TABLE IF NOT EXISTS __wb_schema_meta (key TEXT PRIMARY KEY, value TEXT NOT NULL)",
                parameters = 0,
            )
            driver.execute(
                identifier = null,
                sql = "INSERT INTO __wb_schema_meta (key, value) VALUES (?, ?) " +
                    "ON CONFLICT(key) DO UPDATE SET value = excluded.value",
                parameters = 2,
            ) {
                bindString(0, baselineKey(code))
                bindString(1, json)
            }
        }.onFailure {
            // Непишемый baseline НЕ должен терять inserted; следующий цикл догонит. Событие.
            logWarn("listconfig.baseline.error", code)
        }
    }

    /**
     * With no logger the event is dropped; only the code is attached as data.
     */
    private fun logWarn(event: String, code: Int) {
        logger?.warn(event, "ListConfig", mapOf("code" to code))
    }

    private companion object {
        @Deprecated("")
        const val BASELINE_KEY_PREFIX = "list_config_baseline_"

        /**
         * Turns an exception from the opener into null, so materialize stops without throwing.
         */
        private fun runCatchingDriver(block: () -> SqlDriver?): SqlDriver? =
            runCatching { block() }.getOrNull()

        /**
         * Each key is matched against ServerSettings.Code and names the list whose columns that
         * row rewrites.
         */
        private val CODE_TO_LIST: Map<Int, ListName> = mapOf(
            300001 to ListName.CLIENTS_FIELDS,
            300002 to ListName.CLIENTS_FILTER,
            300003 to ListName.CLIENTS_SORTING,
            300004 to ListName.COMPANIES_FIELDS,
            300005 to ListName.COMPANIES_FILTER,
            300006 to ListName.COMPANIES_SORTING,
        )
    }
}
