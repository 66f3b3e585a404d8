/*
 * Runs the database bootstrap and the migration runner against a real SQLite file under
 * Robolectric. The first test checks that the bootstrap, a WhiteboxDatabaseHolder and the opener
 * all hand out the same connection object. It also checks that the bootstrap copies the default
 * list-column file. The second test feeds MigrationRunner a manifest whose checksum does not
 * belong to its SQL and expects the run to be refused.
 */
package ru.taldaza.data

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.data.database.DatabaseBootstrap
import ru.taldaza.data.database.DatabaseError
import ru.taldaza.data.database.DefaultDatabaseFileProvider
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.database.migration.MigrationRunner
import ru.taldaza.data.database.migration.MigrationSource
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseOpenMigrateTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Discards every diagnostic event, so the opener's logging has no effect on the tests.
     */
    private val silent = object : DiagnosticEventEmitter {
        override fun info(message: String, metadata: Map<String, Any?>?) = Unit
        override fun warn(message: String, metadata: Map<String, Any?>?) = Unit
        override fun error(message: String, metadata: Map<String, Any?>?) = Unit
    }

    /**
     * Each call makes a new opener over the default file location.
     */
    private fun opener() = SqlDelightDatabaseOpener(context, DefaultDatabaseFileProvider(context), silent)

    @Test
    fun bootstrapMigratesAFreshDatabaseOnTheOneConnectionAndCopiesTheListDefaults() {
        val opener = opener()
        val bootstrap = DatabaseBootstrap(context, DefaultDatabaseFileProvider(context), opener)
        // The cast throws if the bootstrap returns anything other than Ok, which fails the test.
        val db = (bootstrap.run() as DatabaseBootstrap.Result.Ok).db
        // The holder is built on the same opener as the bootstrap, so identity (===) rather than
        // equality is the thing checked.
        val holder = WhiteboxDatabaseHolder(opener)
        // Splash, holder and Hilt all share the one connection.
        assertTrue(holder.get() === db)
        // The bootstrap writes this file under filesDir; a non-zero length shows the defaults were
        // actually copied.
        assertTrue(File(context.filesDir, "shared/defaults/client-columns.json").length() > 0)
    }

    @Test
    fun migrationWithWrongChecksumIsRefusedBeforeRunning() {
        val opener = opener()
        // Opening first gives rawDriverOrNull a driver to return; without it, the !! below would
        // throw.
        opener.open()
        val source = object : MigrationSource {
            override fun manifestJson() =
                """{"database":"other","migrations":[{"version":1,"file":"a.sql","sha256":"00"}]}"""
            override fun migrationSql(file: String) = "CREATE TABLE Other (ID INTEGER PRIMARY KEY);"
        }
        try {
            // The config's database name matches the manifest's "other". The runner is expected to
            // throw MigrationChecksumMismatch for version 1.
            MigrationRunner().migrate(opener.rawDriverOrNull()!!, MigrationRunner.Config("other", source))
            // Reached only if migrate returns normally.
            fail("checksum mismatch must be refused")
        } catch (e: DatabaseError.MigrationChecksumMismatch) {
            assertEquals(1, e.version)
        }
    }
}
