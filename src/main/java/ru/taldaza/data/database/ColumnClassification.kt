package ru.taldaza.data.database

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

/**
 * Классифицирует колонки по NOT NULL/DEFAULT/типу один раз на таблицу через raw-SQL PRAGMA.
 * Результат кэшируется.
 */
internal class ColumnClassification(private val driver: SqlDriver) {

    data class ColumnMeta(
        val nullable: Boolean,
        val hasDefault: Boolean,
        val isFractional: Boolean,
        val isDatetime: Boolean,
    )

    private val cache = mutableMapOf<String, Map<String, ColumnMeta>>()

    /**
     * Cached per table name for this instance's lifetime, so later schema changes go unseen; an
     * unknown table gives an empty map, also cached.
     */
    fun classify(table: String): Map<String, ColumnMeta> = cache.getOrPut(table) {
        // PRAGMA не доступен через типобезопасный SQLDelight API → raw executeQuery.
        // PRAGMA table_info возвращает (cid, name, type, notnull, dflt_value, pk) для каждой колонки.
        val result = mutableMapOf<String, ColumnMeta>()
        driver.executeQuery(
            identifier = null,
            sql = "PRAGMA table_info($table)",
            mapper = { cursor ->
                while (cursor.next().value) {
                    // Rows without a name are skipped, not stored.
                    val name = cursor.getString(1) ?: continue
                    val type = cursor.getString(2)
                    // A missing notnull value counts as nullable.
                    val notnull = (cursor.getLong(3) ?: 0L) != 0L
                    val hasDefault = cursor.getString(4) != null
                    // Types match exactly after lowercasing: "float" matches, "float(8)" does not,
                    // and a null type sets neither flag.
                    result[name] = ColumnMeta(
                        nullable = !notnull,
                        hasDefault = hasDefault,
                        isFractional = type?.lowercase() in FRACTIONAL_TYPES,
                        isDatetime = type?.lowercase() == DATETIME_TYPE,
                    )
                }
                QueryResult.Value(Unit)
            },
            parameters = 0,
        ).value
        result
    }

    companion object {
        private const val DATETIME_TYPE = "datetime"
        private val FRACTIONAL_TYPES = setOf("money", "float", "double")
    }
}
