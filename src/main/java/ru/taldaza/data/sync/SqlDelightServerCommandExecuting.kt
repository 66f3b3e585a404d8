package ru.taldaza.data.sync

import app.cash.sqldelight.Transacter
import ru.taldaza.data.database.FrameworkMetaGuard
import ru.taldaza.data.database.WriteGuardedSqlDriver
import ru.taldaza.sync.registry.ServerCommandExecuting

/**
 * SQLDelight-backed implementation of [ServerCommandExecuting].
 *
 * Runs a raw SQL statement inside `transactionWithResult` with the driver's
 * write scope active. Errors from the statement are thrown to the caller.
 */
class SqlDelightServerCommandExecuting(
    private val database: Transacter,
    /** Driver whose write scope is toggled around each execution. */
    private val driver: WriteGuardedSqlDriver,
    /** Checked before the write scope is opened. */
    private val metaGuard: FrameworkMetaGuard = FrameworkMetaGuard(),
) : ServerCommandExecuting {

    override suspend fun execute(sql: String) {
        // Reject FrameworkMeta targets before any write scope is opened.
        metaGuard.assertNotFrameworkMeta(sql)
        // Switched on only after the guard has passed. The finally resets it even when the
        // statement throws.
        driver.scopeActive = true
        try {
            database.transactionWithResult {
                // No bind parameters are passed, so sql must carry its values as literals.
                driver.execute(null, sql, 0).value
            }
        } finally {
            driver.scopeActive = false
        }
    }
}
