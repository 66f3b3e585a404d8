/*
 * Opens the presentations SQLite database at directory/presentations/presentations.db and runs
 * migrations on every open. If opening or migrating throws, it deletes the database with its
 * journal, WAL and shared-memory files and retries exactly once. Success after the retry is logged
 * as recovered; a second failure becomes RecoveryFailed. Every outcome is returned as Ok or Err
 * rather than thrown. The Context overload supplies asset-based migrations and an Android driver
 * that enables foreign keys, a busy timeout and WAL mode on each open.
 */
package ru.taldaza.presentations.storage

import android.content.Context

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

import java.io.File

import ru.taldaza.data.database.migration.AssetMigrationSource
import ru.taldaza.data.database.migration.MigrationRunner
import ru.taldaza.data.database.migration.MigrationSource
import ru.taldaza.diagnostics.DiagnosticEventEmitter

object PresentationDatabaseBootstrap {
    const val DIRECTORY_NAME: String = "presentations"
    const val DATABASE_FILE_NAME: String = "presentations.db"
    private const val DATABASE = "presentations"

    sealed interface Result {
        data class Ok(val driver: SqlDriver) : Result
        data class Err(val error: PresentationDatabaseBootstrapError) : Result
    }

    /**
     * For a directory of /data/files, this gives /data/files/presentations/presentations.db.
     */
    fun databaseFile(directory: File): File = File(File(directory, DIRECTORY_NAME), DATABASE_FILE_NAME)

    fun open(
        context: Context,
        directory: File = context.filesDir,
        logger: DiagnosticEventEmitter? = null,
    ): Result = open(
        directory = directory,
        source = AssetMigrationSource(context, DATABASE),
        logger = logger,
        driverFactory = { dbFile -> androidDriver(context, dbFile) },
    )

    /**
     * driverFactory decides how a driver is built for the resolved file. The rest of the open and
     * recovery flow is the same for every caller.
     */
    fun open(
        directory: File,
        source: MigrationSource,
        logger: DiagnosticEventEmitter? = null,
        driverFactory: (File) -> SqlDriver,
    ): Result {
        val dbFile = databaseFile(directory)
        val parent = dbFile.parentFile
            ?: return Result.Err(PresentationDatabaseBootstrapError.DirectoryCreateFailed("NoParentDirectory"))
        // mkdirs returns false if another caller created the directory in the meantime. The final
        // exists check counts that case as success.
        if (!parent.exists() && !parent.mkdirs() && !parent.exists()) {
            return Result.Err(PresentationDatabaseBootstrapError.DirectoryCreateFailed("MkdirsFailed"))
        }

        // This is captured before opening, because opening creates the file. The creation event is
        // logged only for a database that did not exist and was opened on the first try.
        val existed = dbFile.exists()
        return try {
            val driver = openAndMigrate(dbFile, source, logger, driverFactory)
            if (!existed) logger?.info("presentations.db.created", mapOf("database" to DATABASE))
            Result.Ok(driver)
        } catch (firstError: Throwable) {
            // Delete the broken database and try once more from scratch.
            destroyDatabaseFiles(dbFile)
            // The retry runs against an empty location. The first error survives only as its class
            // name in the recovered event.
            return try {
                val driver = openAndMigrate(dbFile, source, logger, driverFactory)
                logger?.info(
                    "presentations.db.recovered",
                    mapOf("database" to DATABASE, "reason" to (firstError::class.simpleName ?: "Unknown")),
                )
                Result.Ok(driver)
            } catch (recoveryError: Throwable) {
                logger?.error(
                    "presentations.db.recovery_failed",
                    mapOf("database" to DATABASE, "reason" to (recoveryError::class.simpleName ?: "Unknown")),
                )
                // Only the error's simple class name is kept, with Unknown when the class has no
                // simple name, such as an anonymous class.
                Result.Err(
                    PresentationDatabaseBootstrapError.RecoveryFailed(
                        recoveryError::class.simpleName ?: "Unknown",
                    ),
                )
            }
        }
    }

    private fun openAndMigrate(
        dbFile: File,
        source: MigrationSource,
        logger: DiagnosticEventEmitter?,
        driverFactory: (File) -> SqlDriver,
    ): SqlDriver {
        // The factory call sits outside the try, so an exception from it propagates with no driver
        // to close.
        val driver = driverFactory(dbFile)
        return try {
            MigrationRunner().migrate(
                driver = driver,
                config = MigrationRunner.Config(
                    database = DATABASE,
                    source = source,
                    logger = logger,
                ),
            )
            driver
        } catch (error: Throwable) {
            // The driver is closed before rethrowing so that it no longer holds the files that
            // recovery then deletes. Close errors are ignored.
            runCatching { driver.close() }
            throw error
        }
    }

    private fun destroyDatabaseFiles(dbFile: File) {
        // The empty suffix stands for the main database file. Delete failures are not checked.
        listOf("", "-journal", "-wal", "-shm").forEach { suffix ->
            val file = File(dbFile.path + suffix)
            if (file.exists()) file.delete()
        }
    }

    /**
     * The absolute path is passed as the name, so the database is opened at dbFile rather than at
     * a bare name.
     */
    private fun androidDriver(context: Context, dbFile: File): SqlDriver = AndroidSqliteDriver(
        schema = EmptyPresentationsSchema,
        context = context,
        name = dbFile.absolutePath,
        factory = FrameworkSQLiteOpenHelperFactory(),
        callback = object : AndroidSqliteDriver.Callback(EmptyPresentationsSchema) {
            override fun onOpen(db: SupportSQLiteDatabase) {
                db.setForeignKeyConstraintsEnabled(true)
                db.query("PRAGMA busy_timeout = 5000").use { cursor -> cursor.moveToFirst() }
                db.query("PRAGMA journal_mode = WAL").use { cursor -> cursor.moveToFirst() }
                // The settings above are applied before the base callback's own open handling
                // runs.
                super.onOpen(db)
            }
        },
    )
}
