package ru.taldaza.data.sync

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import ru.taldaza.sync.resolve.SyncIdLookup

/**
 * Локальный `ID` записи по её `ServerID`. Null, если таблицы нет или запись с таким `ServerID` не найдена.
 * Имя таблицы берётся в двойные кавычки с удвоением внутренних кавычек.
 */
public class GuardedSyncIdLookup(private val driver: SqlDriver) : SyncIdLookup {

    override fun localId(table: String, serverId: Long): Long? {
        // A missing table gives null, the same result as a missing row.
        if (!driver.tableExists(table)) return null
        // Example: my"tbl becomes "my""tbl", so a quote in the name cannot end the identifier
        // early.
        val quoted = "\"" + table.replace("\"", "\"\"") + "\""
        var found: Long? = null
        driver.executeQuery(
            identifier = null,
            sql = """SELECT "ID" FROM $quoted WHERE "ServerID" = ? LIMIT 1""",
            mapper = { cursor ->
                if (cursor.next().value) found = cursor.getLong(0)
                QueryResult.Value(Unit)
            },
            parameters = 1,
            binders = { bindLong(0, serverId) },
        ).value
        return found
    }
}
