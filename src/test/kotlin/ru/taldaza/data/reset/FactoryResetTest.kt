/*
 * Checks that FactoryResetOrchestrator clears the keystore credentials and the logged-in session,
 * and deletes the database file. First the test opens a database through a WhiteboxDatabaseHolder
 * and inserts a row. It then takes the opener's guardedDriver, the way long-lived users hold it.
 * After the reset it queries through that same driver object and expects a new, empty Company
 * table.
 */
package ru.taldaza.data.reset

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.db.QueryResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.auth.KeystoreCredentialStore
import ru.taldaza.core.security.StoredCredentials
import ru.taldaza.core.security.StoredKeyInfo
import ru.taldaza.data.database.DefaultDatabaseFileProvider
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.filtervalue.SharedPreferencesFilterValueStore
import ru.taldaza.data.session.SharedPreferencesSessionStore
import ru.taldaza.data.userprefs.SharedPreferencesUserPreferencesStore
import ru.taldaza.diagnostics.DiagnosticLoggerBootstrap
import ru.taldaza.stubs.keystore.StandInAndroidKeyStore

/** J7's logout: the factory reset wipes the credentials, the session and the local database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FactoryResetTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun resetWipesCredentialsSessionAndDatabase() = runBlocking {
        // Installed before KeystoreCredentialStore is built, so the credential store finds a key
        // store under Robolectric.
        StandInAndroidKeyStore.install()
        val files = DefaultDatabaseFileProvider(context)
        val opener = SqlDelightDatabaseOpener(context, files, DiagnosticLoggerBootstrap.boot(context.filesDir))
        // get() opens and migrates the database now, so the Company table exists for the insert.
        val holder = WhiteboxDatabaseHolder(opener).apply { get() }
        // One row is put in so that a count of zero later proves the data was wiped.
        opener.rawDriverOrNull()!!.execute(null, "INSERT INTO Company(ID, Name) VALUES (1, 'Аптека')", 0)
        // Taken before the reset and reused after it, so the query below goes through the handle
        // that outlives the wipe.
        val driver = opener.guardedDriver // as the Hilt singleton, the repositories and sync hold it
        val credentials = KeystoreCredentialStore(context).apply {
            // Commits a full credential set so that retrieve() has something to clear.
            commit(StoredCredentials(StoredKeyInfo("kid-1", ByteArray(32), ByteArray(16)), ByteArray(8), "rep1@acme.test"))
        }
        val session = SharedPreferencesSessionStore(context).apply { markLoggedIn("rep1@acme.test") }

        // The orchestrator gets every store it must clear, plus the file provider and holder for
        // the database.
        FactoryResetOrchestrator(
            session, SharedPreferencesUserPreferencesStore(context), SharedPreferencesFilterValueStore(context),
            files, holder, credentials,
        ).run()

        assertNull(credentials.retrieve())
        assertFalse(session.isLoggedIn)
        assertFalse(files.databaseFile.exists())
        // Their next use opens a fresh, empty database.
        val count = driver.executeQuery(null, "SELECT count(*) FROM Company", { c ->
            c.next()
            QueryResult.Value(c.getLong(0))
        }, 0).value
        // Zero shows that the row inserted before the reset is gone.
        assertEquals(0L, count)
    }
}
