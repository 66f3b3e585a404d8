package ru.taldaza.data.database

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.cash.sqldelight.Query
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.migration.AssetMigrationSource
import ru.taldaza.data.database.migration.MigrationRunner
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.domain.DatabaseFileProvider

/**
 * Opens the Whitebox database with `AndroidSqliteDriver`, runs the asset
 * migrations and wraps the driver in a [WriteGuardedSqlDriver].
 *
 * Foreign key constraints are enabled every time the database is opened.
 */
@Singleton
class SqlDelightDatabaseOpener @Inject constructor(
    @ApplicationContext private val context: Context,
    private val fileProvider: DatabaseFileProvider,
    private val diagnosticEventEmitter: DiagnosticEventEmitter,
) {
    /**
     * The guard-wrapped driver, set by [open].
     */
    @Volatile
    private var _driver: SqlDriver? = null

    /**
     * The unguarded [SharedConnection] behind [_driver], set by [open].
     */
    @Volatile
    private var _rawDriver: SqlDriver? = null

    /**
     * The database built by the first successful [open]. Splash, the Hilt singleton and
     * [WhiteboxDatabaseHolder] all call [open]; they share this one connection, which [forget]
     * closes and their next use reopens.
     */
    @Volatile
    private var _database: WhiteboxDatabase? = null

    /**
     * Returns the [WriteGuardedSqlDriver]-wrapped driver.
     *
     * @throws IllegalStateException if called before [open].
     */
    val guardedDriver: SqlDriver
        get() = _driver
            ?: error("SqlDelightDatabaseOpener.guardedDriver accessed before open(); Hilt ordering bug.")

    /**
     * Returns the raw (unguarded) [SqlDriver], or `null` if not yet open.
     */
    fun rawDriverOrNull(): SqlDriver? = _rawDriver

    /** Opens the database file and migrates it: the `AndroidSqliteDriver` behind [SharedConnection]. */
    private fun connect(): SqlDriver {
        val file = fileProvider.databaseFile
        val schema = EmptyWhiteboxSchema

        val callback = object : AndroidSqliteDriver.Callback(schema) {
            override fun onOpen(db: SupportSQLiteDatabase) {
                // Runs on every open, not only on creation, because SQLite's foreign key setting
                // is per connection.
                db.setForeignKeyConstraintsEnabled(true)
                super.onOpen(db)
            }
        }

        val rawDriver: SqlDriver = try {
            AndroidSqliteDriver(
                schema = schema,
                context = context,
                name = file.absolutePath,
                factory = FrameworkSQLiteOpenHelperFactory(),
                callback = callback,
            ).also { it.executeQuery(null, "SELECT 1", { QueryResult.Unit }, 0) } // opens the file now, inside this try
        } catch (t: Throwable) {
            // Any driver construction failure becomes OpenFailed; "unknown" stands in when the
            // cause has no message.
            throw DatabaseError.OpenFailed(file, t.message ?: "unknown", t)
        }

        // Manifest-driven migration over the just-opened driver:
        //   - DatabaseError.* rethrow as-is
        //   - IllegalStateException (manifest decode corrupt) wrap as OpenFailed
        try {
            // Migrations run on the raw driver before the guard exists, so their writes are not
            // limited to ALLOWED_WRITE_TABLES.
            MigrationRunner().migrate(
                rawDriver,
                MigrationRunner.Config(
                    "main",
                    AssetMigrationSource(context, "main"),
                    diagnosticEventEmitter,
                ),
            )
        } catch (dbError: DatabaseError) {
            // Caught first so a DatabaseError is never rewrapped as OpenFailed by the branch
            // below.
            runCatching { rawDriver.close() }
            throw dbError
        } catch (decodeError: IllegalStateException) {
            runCatching { rawDriver.close() }
            throw DatabaseError.OpenFailed(file, decodeError.message ?: "manifest corrupt", decodeError)
        } catch (t: Throwable) {
            runCatching { rawDriver.close() }
            throw t
        }
        return rawDriver
    }

    @Synchronized
    fun open(): WhiteboxDatabase {
        _database?.let { return it }
        val rawDriver = SharedConnection(connect())

        // Compute the sync allowlist from the tables in `sqlite_master`.
        val syncAllowlist = computeSyncAllowlist(rawDriver)

        val guardedDriver = WriteGuardedSqlDriver(
            rawDriver,
            ALLOWED_WRITE_TABLES,
            syncAllowlist,
        )

        // The fields are set only after migration and wrapping succeed, so a failed open leaves
        // guardedDriver throwing and rawDriverOrNull returning null.
        _driver = guardedDriver
        _rawDriver = rawDriver

        return WhiteboxDatabase(guardedDriver).also { _database = it }
    }

    /** Closes the shared connection (a logout or reset deletes its file next); its next use opens the file anew. */
    internal fun forget() {
        _rawDriver?.close()
    }

    /**
     * The one connection behind [_driver] and [_database]: [close] closes the `AndroidSqliteDriver`,
     * and the next statement opens and migrates the database file again ([connect]), so the Hilt
     * singleton, the repositories and sync built on the shared database go on with the new file.
     * Query listeners are kept here, across reopens.
     */
    private inner class SharedConnection(@Volatile private var current: SqlDriver?) : SqlDriver {
        private val listeners = linkedMapOf<String, MutableSet<Query.Listener>>()

        private fun driver(): SqlDriver =
            current ?: synchronized(this@SqlDelightDatabaseOpener) { current ?: connect().also { current = it } }

        override fun close() = synchronized(this@SqlDelightDatabaseOpener) {
            current?.close()
            current = null
        }

        override fun <R> executeQuery(
            identifier: Int?,
            sql: String,
            mapper: (SqlCursor) -> QueryResult<R>,
            parameters: Int,
            binders: (SqlPreparedStatement.() -> Unit)?,
        ): QueryResult<R> = driver().executeQuery(identifier, sql, mapper, parameters, binders)

        override fun execute(
            identifier: Int?,
            sql: String,
            parameters: Int,
            binders: (SqlPreparedStatement.() -> Unit)?,
        ): QueryResult<Long> = driver().execute(identifier, sql, parameters, binders)

        override fun newTransaction(): QueryResult<Transacter.Transaction> = driver().newTransaction()

        override fun currentTransaction(): Transacter.Transaction? = current?.currentTransaction()

        override fun addListener(vararg queryKeys: String, listener: Query.Listener) = synchronized(listeners) {
            queryKeys.forEach { listeners.getOrPut(it) { linkedSetOf() }.add(listener) }
        }

        override fun removeListener(vararg queryKeys: String, listener: Query.Listener) = synchronized(listeners) {
            queryKeys.forEach { listeners[it]?.remove(listener) }
        }

        override fun notifyListeners(vararg queryKeys: String) =
            synchronized(listeners) { queryKeys.flatMapTo(linkedSetOf()) { listeners[it].orEmpty() } }
                .forEach(Query.Listener::queryResultsChanged)
    }

    private fun computeSyncAllowlist(driver: SqlDriver): Set<String> {
        val sql = "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'"
        // Keeps sqlite_master order and ignores duplicate names.
        val tables = LinkedHashSet<String>()
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                while (cursor.next().value) {
                    val name = cursor.getString(0)
                    // Rows with a null name are skipped.
                    if (name != null) tables.add(name)
                }
                QueryResult.Value(Unit)
            },
            parameters = 0,
        ).value
        // Strip the framework-managed meta tables.
        tables.removeAll(FRAMEWORK_META_TABLES)
        // Strip the local UI-preference table `CustomizableColumn`.
        tables.remove("CustomizableColumn")
        // For example, tables Activity, CustomizableColumn and __wb_schema_meta give {Activity}.
        return tables
    }

    /**
     * CustomizableColumn is writable here but is removed from the sync allowlist, so local edits
     * stay local.
     */
    companion object {
        /**
         * Tables runtime code may write to.
         */
        internal val ALLOWED_WRITE_TABLES: Set<String> = setOf(
            "CustomizableColumn",
            "Activity",
            "ClientToActivity",
            "ActivityDiscussionBrand",
            "ActivityAuxLocation",
            "Conference",
            "PersonToConference",
            "CompanyToConference",
            "ActivityQuiz",
            "ClientQuiz",
            "CompanyQuiz",
            "ContactQuiz",
            "Person",
            "Company",
            "Address",
            "ChangeRequest",
            "CRCompany",
            "CRCompanyItem",
            "Client",
            "Contact",
            "ContactPrimaryCompany",
            "TargetClient",
            "CRClient",
            "CRClientItem",
            "PharmacyCardCheckPoint",
            "PharmacyCardCheckPointData",
        )

        /**
         * Framework-managed meta tables, excluded from the sync allowlist.
         */
        internal val FRAMEWORK_META_TABLES: Set<String> = setOf(
            "__wb_schema_meta",
            "__wb_migration_log",
        )
    }
}
