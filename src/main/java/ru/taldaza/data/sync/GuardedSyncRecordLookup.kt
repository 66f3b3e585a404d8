/*
 * Fetches a read-only snapshot of one sync row by its server id: snapshot returns null for an
 * empty id or a missing table, otherwise it runs a single-row parameterized query and maps the
 * row, if any, to a RecordSnapshot.
 */
package ru.taldaza.data.sync

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import ru.taldaza.sync.conflict.RecordSnapshot
import ru.taldaza.sync.engine.SyncRecordLookup

/**
 * [SyncRecordLookup] по таблицам синка: снимок записи по `ServerID`. Read-only.
 * Пустой/`null` [serverId] или отсутствующая таблица ⇒ null.
 */
class GuardedSyncRecordLookup(
  private val driver: SqlDriver,
) : SyncRecordLookup {

  override fun snapshot(table: String, serverId: String?): RecordSnapshot? {
    if (serverId.isNullOrEmpty()) return null
    if (!driver.tableExists(table)) return null
    // Table names cannot be bound as parameters, so the name is quoted with inner quotes doubled:
    // my"t becomes "my""t".
    val quoted = "\"" + table.replace("\"", "\"\"") + "\""
    return driver.executeQuery(
      identifier = null,
      sql = "SELECT \"ID\", \"ServerStamp\", \"ClientStamp\" FROM $quoted " +
        "WHERE \"ServerID\" = ? LIMIT 1",
      mapper = { cursor ->
        QueryResult.Value(
          if (cursor.next().value) {
            // Column indexes follow the SELECT order: 0 is ID, 1 is ServerStamp, 2 is ClientStamp.
            RecordSnapshot(
              existsByServerID = true,
              existsByID = true,
              serverStamp = cursor.getLong(1),
              clientStamp = cursor.getLong(2),
              localID = cursor.getLong(0),
            )
          } else {
            null
          },
        )
      },
      parameters = 1,
    ) { bindString(0, serverId) }.value
  }
}
