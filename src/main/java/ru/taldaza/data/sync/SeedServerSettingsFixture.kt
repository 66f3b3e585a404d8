package ru.taldaza.data.sync

import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.database.WriteGuardedSqlDriver

/**
 * Test seam: writes rows into the ORM table `"ServerSettings"` while the
 * driver's sync-write scope is active.
 *
 * Each write runs inside a transaction with the scope switched on for its
 * duration and switched off again afterwards.
 */
class SeedServerSettingsFixture(
    private val opener: SqlDelightDatabaseOpener,
    private val holder: WhiteboxDatabaseHolder,
) {

    /**
     * Inserts the fixed `ServerSettings` row (ID 990036, Code 90036) with
     * [SEED_SUPPORT_EMAIL_MARKER] as `Data`, unless a conflicting row already exists.
     * Always returns `true`.
     */
    fun seed(): Boolean {
        // Fails with IllegalStateException before the scope is switched on or a transaction is
        // opened.
        val driver = opener.guardedDriver as? WriteGuardedSqlDriver
            ?: error(
                "SeedServerSettingsFixture: guardedDriver is not WriteGuardedSqlDriver " +
                    "(sync-write-scope unavailable)",
            )
        val db = holder.get()
        // The scope is switched on before the transaction begins, so every write inside it runs
        // with the scope active.
        driver.scopeActive = true
        try {
            db.transaction {
                // OR IGNORE makes re-running harmless: an existing row keeps its old Data, and
                // true is still returned.
                driver.execute(
                    null,
                    """
                        INSERT OR IGNORE INTO "ServerSettings"
                            ("ID", "Code", "Data", "ClientStamp", "IsNew", "IsModified", "IsDeleted",
                             "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp")
                        VALUES (990036, 90036, ?, 1, 0, 0, 0, 0, 1, NULL, NULL, NULL)
                    """.trimIndent(),
                    1,
                ) { bindString(0, SEED_SUPPORT_EMAIL_MARKER) }.value
            }
        } finally {
            // Runs on success and on a thrown error, so the scope never stays active after this
            // call.
            driver.scopeActive = false
        }
        return true
    }

    /**
     * Deletes any existing row with the given [code], then inserts a fresh row
     * holding [json] in `"Data"`. The row ID is derived from the code
     * (`code - 200000 + 990000`). Always returns `true`.
     *
     * @param code value for `"Code"`
     * @param json the JSON blob to store in `"Data"`
     */
    fun seedDomain(code: Int, json: String): Boolean {
        val driver = opener.guardedDriver as? WriteGuardedSqlDriver
            ?: error(
                "SeedServerSettingsFixture.seedDomain: guardedDriver is not " +
                    "WriteGuardedSqlDriver (sync-write-scope unavailable)",
            )
        val db = holder.get()
        // Int arithmetic widened to Long, e.g. code 200036 gives ID 36 + 990000 = 990036.
        val id = code - 200000 + 990_000L
        driver.scopeActive = true
        try {
            db.transaction {
                // The DELETE matches on Code only. If another Code already holds the derived ID,
                // the INSERT fails and the rollback restores the deleted row.
                driver.execute(
                    null,
                    """DELETE FROM "ServerSettings" WHERE "Code" = ?""",
                    1,
                ) { bindLong(0, code.toLong()) }.value
                driver.execute(
                    null,
                    """
                        INSERT INTO "ServerSettings"
                            ("ID", "Code", "Data", "ClientStamp", "IsNew", "IsModified", "IsDeleted",
                             "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp")
                        VALUES (?, ?, ?, 1, 0, 0, 0, 0, 1, NULL, NULL, NULL)
                    """.trimIndent(),
                    3,
                ) {
                    bindLong(0, id)
                    bindLong(1, code.toLong())
                    bindString(2, json)
                }.value
            }
        } finally {
            driver.scopeActive = false
        }
        return true
    }

    companion object {
        /** Marker stored in `"Data"` by [seed]. */
        const val SEED_SUPPORT_EMAIL_MARKER: String = "wbx-s6-maestro@example.test"
    }
}
