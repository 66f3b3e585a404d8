/*
 * Implements a raw SQL console, a settings upsert and the read and update paths for
 * `ServerRequest` rows, all over one SQLDelight driver and transacter. `query`,
 * `upsertServerSetting` and `persist` run through `withScope`, which turns on the driver's write
 * scope for the length of one transaction. `pendingRequests` and `entityDump` open a transaction
 * without that scope. Console statements are routed by `isReadQuery`: reads are turned into string
 * rows through the platform cursor, and anything else is executed with no result. Each mapper
 * collects its output into a local variable, and the method returns that variable after `.value`
 * forces the query to run.
 */
package ru.taldaza.data.sync

import android.database.Cursor

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlPreparedStatement

import ru.taldaza.data.database.FrameworkMetaGuard
import ru.taldaza.data.database.WriteGuardedSqlDriver
import ru.taldaza.sync.registry.ServerRequestEntityDump
import ru.taldaza.sync.registry.ServerRequestExecutionOutcome
import ru.taldaza.sync.registry.ServerRequestQueryResult
import ru.taldaza.sync.registry.ServerRequestRow
import ru.taldaza.sync.registry.ServerRequestSettingsPort
import ru.taldaza.sync.registry.ServerRequestSqlPort
import ru.taldaza.sync.registry.ServerRequestStore

/**
 * Реализует три порта `ServerRequest` ([ServerRequestSqlPort]/
 * [ServerRequestSettingsPort]/[ServerRequestStore]) поверх SQLDelight:
 * сырой SQL Консоли, запись `ServerSettings` (upsert по `Code`) и прогон `ServerRequest`.
 *
 * ## Почему строки `Cursor` стрингифицируются вручную
 *
 * Результат [ServerRequestSqlPort.query] — плоские списки имён колонок и строковых ячеек,
 * поэтому каждая ячейка платформенного курсора переводится в `String` здесь.
 */
public class SqlDelightServerRequestGateway(
    private val database: Transacter,
    private val driver: WriteGuardedSqlDriver,
    private val metaGuard: FrameworkMetaGuard = FrameworkMetaGuard(),
) : ServerRequestSqlPort, ServerRequestSettingsPort, ServerRequestStore {

    // === ServerRequestSqlPort -------------------------------------------------------------------

    override fun query(sql: String): ServerRequestQueryResult {
        // Запросы к служебным таблицам фреймворка отклоняются до выполнения.
        metaGuard.assertNotFrameworkMeta(sql)
        // The write scope is opened for read statements as well as writes, so the console behaves
        // the same way for both kinds of statement.
        return withScope {
            if (isReadQuery(sql)) executeSelect(sql)
            else {
                // The affected-row count is discarded. Non-read statements always return an empty
                // result, with no columns and no rows.
                driver.execute(identifier = null, sql = sql, parameters = 0).value
                ServerRequestQueryResult(columns = emptyList(), rows = emptyList())
            }
        }
    }

    // === ServerRequestSettingsPort --------------------------------------------------------------

    override fun upsertServerSetting(code: Int, data: String) {
        withScope {
            // If several rows share a `Code`, only the one with the lowest ID is found and
            // updated. The lookup and the following write run in the same transaction.
            val existing = queryFirstLong(
                "SELECT ID FROM ServerSettings WHERE Code = ? ORDER BY ID LIMIT 1",
            ) { bindLong(0, code.toLong()) }
            if (existing != null) {
                driver.execute(
                    identifier = null,
                    sql = "UPDATE ServerSettings SET Data = ? WHERE ID = ?",
                    parameters = 2,
                ) {
                    bindString(0, data)
                    bindLong(1, existing)
                }.value
            } else {
                // The new ID is the current maximum plus one. On an empty table, COALESCE yields 0
                // and the ID is 1. If the highest ID is 7, the new row gets 8. The `?: 0L` covers
                // a null cell.
                val nextId = (queryFirstLong("SELECT COALESCE(MAX(ID), 0) FROM ServerSettings") ?: 0L) + 1L
                driver.execute(
                    identifier = null,
                    sql = "INSERT INTO ServerSettings (ID, Code, Data) VALUES (?, ?, ?)",
                    parameters = 3,
                ) {
                    bindLong(0, nextId)
                    bindLong(1, code.toLong())
                    bindString(2, data)
                }.value
            }
        }
    }

    // === ServerRequestStore ---------------------------------------------------------------------

    override fun pendingRequests(): List<ServerRequestRow> = database.transactionWithResult {
        val rows = mutableListOf<ServerRequestRow>()
        // Only rows with a NULL `ExecutedOn` are returned, in ascending ID order. A NULL `ID` or
        // `Type` becomes 0, and the Long values are narrowed with `toInt`.
        driver.executeQuery(
            identifier = null,
            sql = "SELECT ID, Type, Request FROM ServerRequest WHERE ExecutedOn IS NULL ORDER BY ID",
            mapper = { cursor ->
                while (cursor.next().value) {
                    rows.add(
                        ServerRequestRow(
                            id = (cursor.getLong(0) ?: 0L).toInt(),
                            type = (cursor.getLong(1) ?: 0L).toInt(),
                            request = cursor.getString(2),
                        ),
                    )
                }
                QueryResult.Value(Unit)
            },
            parameters = 0,
        ).value
        rows
    }

    /**
     * The SET clauses and the argument list are built with the same conditions in the same order,
     * so each `?` lines up with its value. For example, with `result` set, `resultReady` null and
     * `resultCount` 5, the SET part holds five clauses. The arguments are then flag, flag,
     * executedOn, result, 5 and the ID, six in all.
     */
    override fun persist(id: Int, outcome: ServerRequestExecutionOutcome) {
        // Имена колонок — статические константы, а значения передаются через параметры `?`.
        val setClauses = buildList {
            add("IsError = ?")
            add("IsCompleted = ?")
            add("ExecutedOn = ?")
            outcome.result?.let { add("Result = ?") }
            outcome.resultReady?.let { add("IsResultComplete = ?") }
            outcome.resultCount?.let { add("ResultCount = ?") }
        }.joinToString(", ")
        val arguments: List<Any?> = buildList {
            // Boolean flags are stored as 1 or 0 and bound as Long.
            add(if (outcome.isError) 1L else 0L)
            add(if (outcome.isExecuted) 1L else 0L)
            // This value is added even when it is null, and the binder below writes a null as SQL
            // NULL.
            add(outcome.executedOn)
            outcome.result?.let { add(it) }
            outcome.resultReady?.let { add(if (it) 1L else 0L) }
            outcome.resultCount?.let { add(it.toLong()) }
            // The ID goes last to match the trailing `WHERE ID = ?`.
            add(id.toLong())
        }
        val sql = "UPDATE ServerRequest SET $setClauses WHERE ID = ?"
        withScope {
            driver.execute(identifier = null, sql = sql, parameters = arguments.size) {
                // Long and String values are bound by their type. Any other value, null included,
                // is bound as NULL.
                arguments.forEachIndexed { index, value ->
                    when (value) {
                        is Long -> bindLong(index, value)
                        is String -> bindString(index, value)
                        else -> bindString(index, null)
                    }
                }
            }.value
        }
    }

    /**
     * Returns null when no row has this `ServerID`. If there are duplicates, only the row with the
     * lowest ID is read. Flags become "0" or "1" strings, and a NULL `Type` or `ResultCount` stays
     * null.
     */
    override fun entityDump(serverID: String): ServerRequestEntityDump? = database.transactionWithResult {
        var dump: ServerRequestEntityDump? = null
        driver.executeQuery(
            identifier = null,
            sql = "SELECT IsChangeable, IsDeleted, IsDeletedByOtherSide, IsModified, IsNew, Type, " +
                "Request, Result, IsResultComplete, ResultCount, IsCompleted, IsError, ExecutedOn " +
                "FROM ServerRequest WHERE ServerID = ? ORDER BY ID LIMIT 1",
            mapper = { cursor ->
                if (cursor.next().value) {
                    dump = ServerRequestEntityDump(
                        isChangeable = boolString(cursor.getLong(0)),
                        isDeleted = boolString(cursor.getLong(1)),
                        isDeletedByOtherSide = boolString(cursor.getLong(2)),
                        isModified = boolString(cursor.getLong(3)),
                        isNew = boolString(cursor.getLong(4)),
                        type = cursor.getLong(5)?.toString(),
                        request = cursor.getString(6),
                        result = cursor.getString(7),
                        isResultComplete = boolString(cursor.getLong(8)),
                        resultCount = cursor.getLong(9)?.toString(),
                        isCompleted = boolString(cursor.getLong(10)),
                        isError = boolString(cursor.getLong(11)),
                        executedOn = cursor.getString(12),
                    )
                }
                QueryResult.Value(Unit)
            },
            parameters = 1,
            binders = { bindString(0, serverID) },
        ).value
        dump
    }

    // === wiring ---------------------------------------------------------------------------------

    /**
     * Выполняет [body] в транзакции [database], пока у драйвера активна область записи.
     */
    private fun <T> withScope(body: () -> T): T {
        // The flag is set before the transaction starts and is cleared in `finally`, so it is
        // reset even if `body` or the commit throws.
        driver.scopeActive = true
        return try {
            database.transactionWithResult { body() }
        } finally {
            driver.scopeActive = false
        }
    }

    private fun executeSelect(sql: String): ServerRequestQueryResult {
        var columns = emptyList<String>()
        val rows = mutableListOf<List<String?>>()
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { rawCursor ->
                val java = androidCursor(rawCursor)
                columns = (0 until java.columnCount).map(java::getColumnName)
                while (rawCursor.next().value) {
                    // Cells are read from the platform cursor while the wrapper cursor is the one
                    // being advanced. This depends on both objects sharing the same row position.
                    rows.add((0 until java.columnCount).map { index -> stringifyCell(java, index) })
                }
                QueryResult.Value(Unit)
            },
            parameters = 0,
        ).value
        return ServerRequestQueryResult(columns = columns, rows = rows)
    }

    /**
     * Возвращает первый столбец первой строки как `Long` или `null`, если строк нет.
     */
    private fun queryFirstLong(
        sql: String,
        binders: (SqlPreparedStatement.() -> Unit)? = null,
    ): Long? {
        // The result stays null when there are no rows. It is also null when the first cell is
        // NULL, because `getLong` returns null in that case.
        var result: Long? = null
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                if (cursor.next().value) result = cursor.getLong(0)
                QueryResult.Value(Unit)
            },
            parameters = if (binders != null) 1 else 0,
            binders = binders,
        ).value
        return result
    }

    public companion object {
        /**
         * Определяет читающий запрос по первому SQL-токену (без учёта регистра) после удаления
         * комментариев и ведущих пробелов: `SELECT`/`WITH`/`PRAGMA`/`EXPLAIN`/`VALUES`.
         */
        internal fun isReadQuery(sql: String): Boolean {
            val cleaned = FrameworkMetaGuard.stripComments(sql).trimStart()
            // The token stops at whitespace or at `(`, so `SELECT(1)` yields `select`. A statement
            // that starts with `(` gives an empty token and is treated as a write.
            val head = cleaned.takeWhile { !it.isWhitespace() && it != '(' }.lowercase()
            return head in READ_KEYWORDS
        }

        val READ_KEYWORDS = setOf("select", "with", "pragma", "explain", "values")

        /** Переводит флаг в `"1"`, если значение ненулевое, иначе в `"0"` (`null` считается нулём). */
        fun boolString(value: Long?): String = if ((value ?: 0L) != 0L) "1" else "0"

        // === plumbing =================================================================================

        /**
         * Достаёт платформенный [Cursor] из обёртки курсора драйвера: через рефлексию берётся
         * первое поле типа [Cursor], найденное по иерархии классов.
         */
        fun androidCursor(cursor: SqlCursor): Cursor {
            // The search starts at the runtime class and walks up through its superclasses. The
            // first declared field whose type can hold a `Cursor` is made accessible and read.
            var type: Class<*>? = cursor::class.java
            while (type != null) {
                for (field in type.declaredFields) {
                    if (Cursor::class.java.isAssignableFrom(field.type)) {
                        field.isAccessible = true
                        return field.get(cursor) as Cursor
                    }
                }
                type = type.superclass
            }
            // This is reached only when no class in the hierarchy declares a field of this kind.
            throw IllegalStateException(
                "Could not extract android.database.Cursor from ${cursor::class.java}",
            )
        }

        /**
         * Переводит одну ячейку в `String` или `null`: `NULL` → `null`, числа — в десятичный вид,
         * BLOB — в шестнадцатеричные байты через пробел в `<...>`.
         */
        fun stringifyCell(cursor: Cursor, index: Int): String? = when (cursor.getType(index)) {
            Cursor.FIELD_TYPE_NULL -> null
            Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(index).toString()
            // Uses Double's default formatting, so 1.5 becomes "1.5" and 1e20 becomes "1.0E20".
            Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(index).toString()
            Cursor.FIELD_TYPE_STRING -> cursor.getString(index)
            // Each byte is written as two lowercase hex digits, so the bytes 0x0A and 0xFF give
            // "<0a ff>". An empty blob gives "<>".
            Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(index)
                .joinToString(separator = " ", prefix = "<", postfix = ">") { "%02x".format(it) }
            else -> cursor.getString(index)
        }
    }
}
