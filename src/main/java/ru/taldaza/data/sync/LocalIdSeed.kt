package ru.taldaza.data.sync

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Computes the seed for local IDs: the largest `ID` value across all user
 * tables that have an `ID` column, but never less than 10 000.
 *
 * Framework `__wb_*` meta tables are excluded from the scan.
 */
object LocalIdSeed {
    val FRAMEWORK_META_TABLES: Set<String> = setOf(
        "__wb_schema_meta",
        "__wb_migration_log",
    )

    /**
     * An empty database gives 0 and a seed of 10 000; a largest ID of 25 000 gives a seed of 25
     * 000.
     */
    fun nextSeed(driver: SqlDriver): Long =
        maxOf(computeMaxId(driver, FRAMEWORK_META_TABLES), 10_000L)

    fun computeMaxId(
        driver: SqlDriver,
        frameworkMetaTables: Set<String>,
    ): Long {
        val tables = driver.executeQuery(
            identifier = null,
            sql = "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'",
            mapper = { cursor: SqlCursor ->
                buildList {
                    while (cursor.next().value) {
                        cursor.getString(0)?.let { add(it) }
                    }
                }.let { QueryResult.Value(it) }
            },
            parameters = 0,
            binders = null,
        ).value

        // Starts at 0, so when no table has an ID column the maximum stays 0.
        var maxId = 0L
        for (tableName in tables) {
            if (tableName in frameworkMetaTables) continue
            val hasId = driver.executeQuery(
                identifier = null,
                sql = "PRAGMA table_info(\"${tableName.replace("\"", "\"\"")}\")",
                mapper = { cursor: SqlCursor ->
                    var found = false
                    while (cursor.next().value) {
                        // Column 1 of table_info holds the column name, and the comparison is
                        // case-sensitive, so a column named id is not matched.
                        if (cursor.getString(1) == "ID") found = true
                    }
                    QueryResult.Value(found)
                },
                parameters = 0,
                binders = null,
            ).value
            if (!hasId) continue
            val quoted = "\"${tableName.replace("\"", "\"\"")}\""
            driver.executeQuery(
                identifier = null,
                sql = "SELECT MAX(\"ID\") FROM $quoted",
                mapper = { cursor: SqlCursor ->
                    if (cursor.next().value) {
                        // MAX gives NULL on an empty table, which leaves maxId unchanged.
                        cursor.getLong(0)?.let { if (it > maxId) maxId = it }
                    }
                    QueryResult.Value(Unit)
                },
                parameters = 0,
                binders = null,
            ).value
        }
        return maxId
    }
}
