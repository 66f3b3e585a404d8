package ru.taldaza.data.sync

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import ru.taldaza.sync.registry.LocalChange
import ru.taldaza.sync.registry.SyncRecordScanning
import ru.taldaza.sync.scan.LocalChangeScanner
import java.util.Base64
import kotlin.math.abs
import kotlin.math.round

/**
 * Адаптер платформы для [SyncRecordScanning] — сканирует изменённые записи непосредственно
 * из SQLite через [SqlDriver].
 *
 * Запись с любым флагом изменения (`IsNew`/`IsModified`/`IsDeleted`), не помеченная
 * `IsDeletedByOtherSide`, становится [LocalChange]. Decimal-колонки определяются по declared
 * type схемы, без явного списка таблиц.
 */
class SqlDelightSyncRecordScanning(private val driver: SqlDriver) : SyncRecordScanning {

    override fun scanLocalChanges(table: String): List<LocalChange> {
        val tableColumns = columnTypes(table)
        if (tableColumns.isEmpty()) return emptyList()

        val columnNames = tableColumns.map { it.first }
        val decimalColumns = tableColumns
            .filter { isDecimalType(it.second) }
            .map { it.first }
            .toSet()
        val quotedTable = quoteIdentifier(table)
        // The list is built from columnNames, so cursor index i below is always the column
        // columnNames[i].
        val selectList = columnNames.joinToString(", ") { quoteIdentifier(it) }
        val sql = """
            SELECT $selectList FROM $quotedTable
            WHERE "IsDeletedByOtherSide" = 0
              AND ("IsNew" = 1 OR "IsModified" = 1 OR "IsDeleted" = 1)
        """.trimIndent()

        val result = mutableListOf<LocalChange>()
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                while (cursor.next().value) {
                    val rawMap = buildMap(columnNames.size) {
                        columnNames.forEachIndexed { index, column ->
                            put(
                                column,
                                cursorString(
                                    cursor = cursor,
                                    index = index,
                                    isDecimalColumn = column in decimalColumns,
                                ),
                            )
                        }
                    }
                    // Flags are compared as text. An integer 1 reads as "1", and a decimal-typed
                    // flag holding 1.0 also formats as "1".
                    val operationTag = LocalChangeScanner.commandTag(
                        isDeleted = rawMap["IsDeleted"] == "1",
                        isNew = rawMap["IsNew"] == "1",
                        isModified = rawMap["IsModified"] == "1",
                    )
                    result.add(LocalChange(operationTag, table, rawMap))
                }
                QueryResult.Value(Unit)
            },
            parameters = 0,
        )
        return result
    }

    /**
     * Возвращает имена колонок и declared-type таблицы через `PRAGMA table_info`.
     * Порядок — по `cid` (порядок объявления в `CREATE TABLE`).
     */
    private fun columnTypes(table: String): List<Pair<String, String>> {
        val columns = mutableListOf<Pair<String, String>>()
        driver.executeQuery(
            identifier = null,
            sql = "PRAGMA table_info(${quoteIdentifier(table)})",
            mapper = { cursor ->
                while (cursor.next().value) {
                    // Column 1 is the name and column 2 the declared type. Rows without a name are
                    // skipped.
                    val name = cursor.getString(1) ?: continue
                    val declaredType = cursor.getString(2).orEmpty()
                    columns.add(name to declaredType)
                }
                QueryResult.Value(Unit)
            },
            parameters = 0,
        )
        return columns
    }

    /**
     * Читает значение колонки как строку. Для decimal-колонок число форматируется с **запятой**
     * как разделителем десятичной части; целые значения decimal-колонки выводятся без хвоста
     * `.0`. Остальные колонки читаются как строка, целое, вещественное или BLOB (в Base64).
     */
    private fun cursorString(cursor: SqlCursor, index: Int, isDecimalColumn: Boolean): String? {
        if (isDecimalColumn) {
            // The double is tried first and the long is a fallback. For example, 12.5 gives "12,5"
            // and 3.0 gives "3".
            cursor.getDouble(index)?.let { return commaDecimal(it) }
            cursor.getLong(index)?.let { return commaDecimal(it.toDouble()) }
        }
        // The string is tried before the numeric getters, so those are reached only when it yields
        // null.
        cursor.getString(index)?.let { return it }
        cursor.getLong(index)?.let { return it.toString() }
        cursor.getDouble(index)?.let { return it.toString() }
        cursor.getBytes(index)?.let { return Base64.getEncoder().encodeToString(it) }
        // Null only when every getter returned null.
        return null
    }

    /**
     * Doubling embedded quotes lets any name be inlined, since identifiers cannot be bound as
     * parameters.
     */
    private fun quoteIdentifier(identifier: String): String =
        "\"" + identifier.replace("\"", "\"\"") + "\""

    companion object {

        /**
         * Форматирует значение decimal-колонки: целые (по модулю меньше 1e15) — без хвоста `.0`,
         * дробные — с запятой вместо точки.
         */
        internal fun commaDecimal(value: Double): String {
            // Below 1e15 a whole double converts to Long exactly. Larger or non-finite values take
            // the toString path: 1e15 gives "1,0E15", Infinity gives "Infinity", and NaN fails the
            // equality and gives "NaN".
            val isWhole = value == round(value) && abs(value) < 1e15
            return if (isWhole) {
                value.toLong().toString()
            } else {
                value.toString().replace('.', ',')
            }
        }

        /**
         * Эвристика «колонка числового/decimal-типа» по SQLite declared type. Не зависит от имён
         * полей — только от типа колонки в схеме (REAL/FLOAT/DOUB/NUMERIC/DECIMAL).
         */
        internal fun isDecimalType(declaredType: String): Boolean {
            val type = declaredType.uppercase()
            // This is a substring match. "FLOA" covers FLOAT, types like "DOUBLE PRECISION" or
            // "DECIMAL(10,2)" match, and an empty type never does.
            return "REAL" in type ||
                "FLOA" in type ||
                "DOUB" in type ||
                "NUMERIC" in type ||
                "DECIMAL" in type
        }
    }
}
