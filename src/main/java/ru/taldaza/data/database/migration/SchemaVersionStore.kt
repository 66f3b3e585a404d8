/*
 * Keeps schema bookkeeping in two SQLite tables: a key/value table that holds per-database version
 * and state strings, and an append-only log with one row per applied migration. Readers fall back
 * to defaults when a key is missing, and writers upsert. ensureMetaTables must therefore run
 * before any other call. The object holds no state of its own; every call goes through the given
 * driver.
 */
package ru.taldaza.data.database.migration

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import java.time.Instant

/**
 * Хранилище версии схемы и state runtime-миграций в `__wb_schema_meta`, а также журнала
 * применённых миграций в `__wb_migration_log`.
 */
object SchemaVersionStore {
    const val META_TABLE = "__wb_schema_meta"
    const val LOG_TABLE = "__wb_migration_log"

    /**
     * IF NOT EXISTS makes repeated calls harmless; the log table has no key, so the same version
     * can appear in several rows.
     */
    fun ensureMetaTables(driver: SqlDriver) {
        driver.execute(
            null,
            "CREATE TABLE IF NOT EXISTS $META_TABLE (key TEXT PRIMARY KEY, value TEXT NOT NULL)",
            0,
            null,
        )
        driver.execute(
            null,
            """
            CREATE TABLE IF NOT EXISTS $LOG_TABLE (
              version INTEGER NOT NULL,
              file_name TEXT NOT NULL,
              checksum TEXT NOT NULL,
              applied_at TEXT NOT NULL,
              duration_ms INTEGER NOT NULL
            )
            """.trimIndent(),
            0,
            null,
        )
    }

    fun currentVersion(driver: SqlDriver, key: String): Int {
        val raw = driver.executeQuery(
            identifier = null,
            sql = "SELECT value FROM $META_TABLE WHERE key = ?",
            mapper = { cursor ->
                QueryResult.Value(if (cursor.next().value) cursor.getString(0) else null)
            },
            parameters = 1,
            binders = { bindString(0, key) },
        ).value
        // A missing row and a non-numeric value such as "abc" both read as 0, so the database is
        // treated as never migrated.
        return raw?.toIntOrNull() ?: 0
    }

    /**
     * Upserts on the primary key, storing the number as text, for example "3".
     */
    fun setVersion(driver: SqlDriver, key: String, version: Int) {
        driver.execute(
            identifier = null,
            sql = "INSERT INTO $META_TABLE (key, value) VALUES (?, ?) ON CONFLICT(key) DO UPDATE SET value = excluded.value",
            parameters = 2,
            binders = {
                bindString(0, key)
                bindString(1, version.toString())
            },
        )
    }

    fun migrationState(driver: SqlDriver, key: String): MigrationState? {
        val raw = driver.executeQuery(
            identifier = null,
            sql = "SELECT value FROM $META_TABLE WHERE key = ?",
            mapper = { cursor ->
                QueryResult.Value(if (cursor.next().value) cursor.getString(0) else null)
            },
            parameters = 1,
            binders = { bindString(0, key) },
        ).value
        // Null when the key is absent or holds text that matches no state.
        return MigrationState.fromRaw(raw)
    }

    /**
     * Uses the same upsert as setVersion; version and state share the table under different keys.
     */
    fun setState(driver: SqlDriver, key: String, state: MigrationState) {
        driver.execute(
            identifier = null,
            sql = "INSERT INTO $META_TABLE (key, value) VALUES (?, ?) ON CONFLICT(key) DO UPDATE SET value = excluded.value",
            parameters = 2,
            binders = {
                bindString(0, key)
                bindString(1, state.raw)
            },
        )
    }

    fun appendLog(driver: SqlDriver, entry: MigrationManifest.Entry, durationMs: Long) {
        // An ISO-8601 UTC instant string, ending in Z.
        val nowIso = Instant.now().toString()
        driver.execute(
            identifier = null,
            sql = "INSERT INTO $LOG_TABLE (version, file_name, checksum, applied_at, duration_ms) VALUES (?, ?, ?, ?, ?)",
            parameters = 5,
            binders = {
                bindLong(0, entry.version.toLong())
                bindString(1, entry.file)
                bindString(2, entry.sha256)
                bindString(3, nowIso)
                bindLong(4, durationMs)
            },
        )
    }
}
