package ru.taldaza.data.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Fail-closed [SqlDriver] write-surface guard for the shared `whitebox.db`.
 *
 * Intercepts ONLY [execute] (the single write surface) — [executeQuery] reads, [addListener]/
 * [removeListener], [notifyListeners], [newTransaction]/[currentTransaction] and [close] are pure
 * delegates. A write whose target table is not in the effective allowlist is rejected with a
 * [WriteGuardViolationException].
 */
class WriteGuardedSqlDriver(
    private val delegate: SqlDriver,
    private val allowedTables: Set<String>,
    /**
     * Extra target tables that are allowed only while a [SyncWriteSession] scope is active
     * (see [scopeActive]).
     */
    private val syncAllowlist: Set<String> = emptySet(),
) : SqlDriver {

    /** While true, [effectiveAllowlist] also includes [syncAllowlist]; otherwise it is exactly
     *  [allowedTables]. */
    @Volatile
    var scopeActive: Boolean = false

    /**
     * Inside a session this builds a new union set on each call; outside it returns allowedTables
     * itself.
     */
    private fun effectiveAllowlist(): Set<String> =
        if (scopeActive) allowedTables + syncAllowlist else allowedTables

    override fun execute(
        identifier: Int?,
        sql: String,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?,
    ): QueryResult<Long> {
        // Checked before delegating, so a rejected write throws and never reaches the database.
        checkAllowed(sql)
        return delegate.execute(identifier, sql, parameters, binders)
    }

    private fun checkAllowed(sql: String) {
        val target = extractWriteTarget(sql) ?: return
        // Read once so the membership test and the exception report the same set.
        val allowlist = effectiveAllowlist()
        if (target !in allowlist) {
            throw WriteGuardViolationException(target, allowlist)
        }
    }

    /**
     * `INSERT OR REPLACE INTO "notes"(id) VALUES (?)` gives `notes`, and `DELETE FROM notes WHERE
     * id = ?` gives `notes`. `SELECT 1` and `WITH x AS (...) INSERT ...` give null, because the
     * regex is anchored at the start.
     */
    internal fun extractWriteTarget(sql: String): String? {
        val trimmed = sql.trimStart()
        val match = WRITE_REGEX.find(trimmed) ?: return null
        return match.groupValues
            .getOrNull(2)
            ?.trim()
            ?.trim('"', '\'', '`')
            ?.takeUnless { it.isBlank() }
    }

    override fun addListener(vararg queryKeys: String, listener: Query.Listener) =
        delegate.addListener(*queryKeys, listener = listener)

    override fun close() = delegate.close()

    override fun currentTransaction(): Transacter.Transaction? =
        delegate.currentTransaction()

    override fun <R> executeQuery(
        identifier: Int?,
        sql: String,
        mapper: (SqlCursor) -> QueryResult<R>,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?,
    ): QueryResult<R> =
        delegate.executeQuery(identifier, sql, mapper, parameters, binders)

    override fun newTransaction(): QueryResult<Transacter.Transaction> =
        delegate.newTransaction()

    override fun notifyListeners(vararg queryKeys: String) =
        delegate.notifyListeners(*queryKeys)

    override fun removeListener(vararg queryKeys: String, listener: Query.Listener) =
        delegate.removeListener(*queryKeys, listener = listener)

    /**
     * Keywords match in any case, while the captured name keeps its case, and allowlist lookup
     * compares it exactly.
     */
    companion object {
        // Matches INSERT/UPDATE/DELETE/REPLACE, with an optional SQLite conflict-resolution clause
        // (`INSERT OR IGNORE`/`UPDATE OR FAIL`/...) and an optional INTO/FROM, and captures the
        // bare or quoted target table name in group 2. Other statements (CREATE/ALTER/DROP/PRAGMA,
        // ...) do not match and are passed through without a write-target check.
        private val WRITE_REGEX = Regex(
            """^\s*(INSERT|UPDATE|DELETE|REPLACE)(?:\s+OR\s+\w+)?\s+(?:INTO\s+|FROM\s+)?["'`]?(\w+)["'`]?""",
            RegexOption.IGNORE_CASE,
        )
    }
}
