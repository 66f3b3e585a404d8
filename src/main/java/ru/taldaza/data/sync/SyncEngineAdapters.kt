/*
 * Checks whether a table exists by querying sqlite_master, with the table name bound as a
 * parameter.
 */
package ru.taldaza.data.sync

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

/** `sqlite_master` lookup — true, если таблица [table] присутствует. */
fun SqlDriver.tableExists(table: String): Boolean {
    // This stays false when the query returns no row, because the mapper sets it from the first
    // cursor step.
    var present = false
    executeQuery(
        identifier = null,
        sql = "SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ? LIMIT 1",
        mapper = { cursor ->
            present = cursor.next().value
            QueryResult.Value(Unit)
        },
        parameters = 1,
    ) { bindString(0, table) }.value
    return present
}
