/*
 * Brings a SQLite schema up to the version of the last entry in a migration manifest, and records
 * its progress through SchemaVersionStore. migrate loads the manifest from the configured source
 * and reads the stored version and state. It rejects a database that is newer than the manifest,
 * then applies each newer entry after checking its SHA-256 checksum. Each entry's statements, its
 * version upsert and its log row run inside one BEGIN/COMMIT, so a failure leaves earlier entries
 * committed and the stored version at the last success. Failures are logged, emitted on
 * MigrationErrorBus and rethrown as DatabaseError subtypes.
 */
package ru.taldaza.data.database.migration

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import ru.taldaza.data.database.DatabaseError
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import java.security.MessageDigest

/**
 * Раннер SQL-миграций. Каждая pending-миграция применяется внутри отдельной транзакции при
 * выключенном `PRAGMA foreign_keys`. После применения pending-миграций выполняется
 * `PRAGMA foreign_key_check`; каждая строка результата собирается из первых четырёх колонок
 * (table/rowid/parent/fkid). Если проверка возвращает хотя бы одну строку — migration.state
 * выставляется в failed и выбрасывается ForeignKeyCheckFailed.
 */
class MigrationRunner {

    /**
     * Holds the inputs for one database; the two derived keys namespace its rows in the shared
     * meta table, so configs with different database names keep separate rows.
     */
    data class Config(
        val database: String,
        val source: MigrationSource,
        val logger: DiagnosticEventEmitter? = null,
    ) {
        /**
         * For database "main" these give "main_schema_version" and "main_migration_state".
         */
        val versionKey: String get() = "${database}_schema_version"
        val stateKey: String get() = "${database}_migration_state"
    }

    /**
     * Выполняет все миграции до целевой версии из manifest. При повторном вызове уже
     * применённые версии не трогаются. Бросает [DatabaseError.DatabaseAheadOfApp] если в БД схема
     * новее, чем manifest.
     */
    fun migrate(driver: SqlDriver, config: Config): MigrationOutcome {
        val manifest = MigrationManifest.load(config.source.manifestJson())
        // Taken from the last manifest entry rather than the largest version; an empty manifest
        // gives 0.
        val targetVersion = manifest.migrations.lastOrNull()?.version ?: 0

        // Must run before the reads below, which query the meta table and would fail if it did not
        // exist.
        SchemaVersionStore.ensureMetaTables(driver)
        val fromVersion = SchemaVersionStore.currentVersion(driver, config.versionKey)
        val state = SchemaVersionStore.migrationState(driver, config.stateKey)

        // Example: stored version 5 against a manifest ending at 4 throws here, before any state
        // is written.
        if (fromVersion > targetVersion) {
            val err = DatabaseError.DatabaseAheadOfApp(fromVersion, targetVersion)
            MigrationErrorBus.emit(err)
            throw err
        }

        // Skips work only when both conditions hold; a matching version whose state is APPLYING,
        // FAILED or missing goes through the full path again, including the foreign key check.
        if (fromVersion == targetVersion && state == MigrationState.VALID) {
            return MigrationOutcome(fromVersion, fromVersion, emptyList())
        }

        // Example: fromVersion 2 with manifest versions 1 to 4 leaves entries 3 and 4.
        val pending = manifest.migrations.filter { it.version > fromVersion }
        if (pending.isNotEmpty()) {
            config.logger?.info(
                "migration.start",
                mapOf("database" to config.database, "fromVersion" to fromVersion, "toVersion" to targetVersion),
            )
        }

        // Written before any migration runs; if a later step throws before the state is set again,
        // it stays APPLYING, and the next call re-enters the full path.
        SchemaVersionStore.setState(driver, config.stateKey, MigrationState.APPLYING)
        val applied = mutableListOf<Int>()
        try {
            driver.execute(null, "PRAGMA foreign_keys = OFF", 0, null)
            for (entry in pending) {
                val sql = config.source.migrationSql(entry.file)
                val actualChecksum = sha256(sql)
                // Compared as exact lowercase hex text; a mismatch throws before BEGIN, so nothing
                // is rolled back and earlier entries stay committed.
                if (actualChecksum != entry.sha256) {
                    config.logger?.error(
                        "migration.failed",
                        mapOf("version" to entry.version, "error" to "MigrationChecksumMismatch"),
                    )
                    val err = DatabaseError.MigrationChecksumMismatch(entry.version)
                    MigrationErrorBus.emit(err)
                    throw err
                }
                val statements = SqlStatementSplitter.split(sql)
                val started = System.currentTimeMillis()
                driver.execute(null, "BEGIN", 0, null)
                try {
                    for (statement in statements) {
                        try {
                            driver.execute(null, statement, 0, null)
                        } catch (t: Throwable) {
                            // Rolls back at the first failing statement, so none of this entry's
                            // statements, version or log row are kept.
                            driver.execute(null, "ROLLBACK", 0, null)
                            config.logger?.error(
                                "migration.failed",
                                mapOf("version" to entry.version, "error" to (t.message ?: t.javaClass.simpleName)),
                            )
                            val err = DatabaseError.MigrationExecutionFailed(entry.version, t)
                            MigrationErrorBus.emit(err)
                            throw err
                        }
                    }
                    // Version and log row are written inside the same transaction as the
                    // statements, so they commit or roll back together.
                    SchemaVersionStore.setVersion(driver, config.versionKey, entry.version)
                    val duration = System.currentTimeMillis() - started
                    SchemaVersionStore.appendLog(driver, entry, duration)
                    driver.execute(null, "COMMIT", 0, null)
                    config.logger?.info(
                        "migration.applied",
                        mapOf("version" to entry.version, "file" to entry.file, "duration_ms" to duration),
                    )
                } catch (e: DatabaseError.MigrationExecutionFailed) {
                    // Rethrown unchanged because the inner handler has already rolled back and
                    // emitted it; otherwise the generic catch below would issue a second ROLLBACK
                    // and wrap it again.
                    throw e
                } catch (t: Throwable) {
                    // Covers failures in setVersion, appendLog or COMMIT itself.
                    driver.execute(null, "ROLLBACK", 0, null)
                    config.logger?.error(
                        "migration.failed",
                        mapOf("version" to entry.version, "error" to (t.message ?: t.javaClass.simpleName)),
                    )
                    val err = DatabaseError.MigrationExecutionFailed(entry.version, t)
                    MigrationErrorBus.emit(err)
                    throw err
                }
                applied.add(entry.version)
            }

            // fk_check после всех миграций, когда их транзакции уже закоммичены.
            // На этом шаге БД уже обновлена; если violations обнаружены — фейлим runtime-state,
            // чтобы следующий старт не считал такую БД валидной.
            val violations = mutableListOf<String>()
            // The mapper appends one formatted line per violation row into the list above.
            driver.executeQuery(
                identifier = null,
                sql = "PRAGMA foreign_key_check",
                mapper = { cursor -> readForeignKeyViolations(violations, cursor) },
                parameters = 0,
                binders = null,
            )
            if (violations.isNotEmpty()) {
                // Marks the already committed database FAILED, so the next call does not return
                // early at the VALID check.
                SchemaVersionStore.setState(driver, config.stateKey, MigrationState.FAILED)
                config.logger?.error(
                    "migration.fk_check_failed",
                    mapOf("database" to config.database, "details" to violations.joinToString("; ")),
                )
                val err = DatabaseError.ForeignKeyCheckFailed(violations.joinToString("; "))
                MigrationErrorBus.emit(err)
                throw err
            }
            SchemaVersionStore.setState(driver, config.stateKey, MigrationState.VALID)
        } finally {
            // Runs on every exit, including throws from the checksum, execution and foreign key
            // branches.
            driver.execute(null, "PRAGMA foreign_keys = ON", 0, null)
        }

        // For a non-empty manifest this equals targetVersion; appliedVersions lists only the
        // entries committed by this call.
        return MigrationOutcome(
            fromVersion = fromVersion,
            toVersion = manifest.migrations.lastOrNull()?.version ?: fromVersion,
            appliedVersions = applied,
        )
    }

    /**
     * Reads each of the first four columns as text, falling back to an integer, and joins them
     * with a trailing "|" each. A row for table child, rowid 5, parent parent, fkid 0 gives
     * "child|5|parent|0|".
     */
    private fun readForeignKeyViolations(
        violations: MutableList<String>,
        cursor: SqlCursor,
    ): QueryResult<Unit> {
        while (cursor.next().value) {
            val line = buildString {
                for (ordinal in 0 until 4) {
                    val s = cursor.getString(ordinal)
                    val l = cursor.getLong(ordinal)
                    // A column with neither a text nor an integer value contributes an empty
                    // field, so the line keeps its four separators.
                    val value = s ?: l?.toString() ?: ""
                    append(value)
                    append("|")
                }
            }
            violations.add(line)
        }
        return QueryResult.Unit
    }

    private fun sha256(data: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(data.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, giving 64 characters that are compared with
        // the manifest value.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
