package ru.taldaza.calendar

import android.content.Context
import android.os.Looper
import app.cash.sqldelight.db.QueryResult
import androidx.test.core.app.ApplicationProvider
import java.lang.reflect.Proxy
import org.robolectric.Shadows.shadowOf
import ru.taldaza.data.database.DatabaseBootstrap
import ru.taldaza.data.database.DefaultDatabaseFileProvider
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.settings.settingsprofile.BundledSettingsProfileProvider
import ru.taldaza.data.settings.settingsprofile.ServerSettingsProfileProvider
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.diagnostics.DiagnosticLogger

/** The app's database as the splash opens and migrates it, with the objects the Dagger component hands the calendar and the card. */
class AppDb {
    val context: Context = ApplicationProvider.getApplicationContext()
    val opener = SqlDelightDatabaseOpener(context, DefaultDatabaseFileProvider(context), silent<DiagnosticEventEmitter>())
    val db = (DatabaseBootstrap(context, DefaultDatabaseFileProvider(context), opener).run() as DatabaseBootstrap.Result.Ok).db
    val holder = WhiteboxDatabaseHolder(opener)
    val settings = ServerSettingsProfileProvider(BundledSettingsProfileProvider(), opener, holder, silent<DiagnosticLogger>())

    /** Seeds rows the way sync does, past the app's write guard. */
    fun exec(sql: String) {
        holder.get()
        opener.rawDriverOrNull()!!.execute(null, sql, 0)
    }

    /** The rows of [sql], each as its first [columns] values read as text. */
    fun query(sql: String, columns: Int = 1): List<List<String?>> {
        holder.get()
        return opener.guardedDriver.executeQuery(null, sql, { c ->
            val rows = mutableListOf<List<String?>>()
            while (c.next().value) rows += (0 until columns).map { c.getString(it) }
            QueryResult.Value(rows)
        }, 0).value
    }

    /** Runs the main looper (view-model coroutines) until [probe] gives a value, for at most ten seconds. */
    fun <T : Any> await(probe: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "state not reached in time" }
            Thread.sleep(10)
        }
    }

    private companion object {
        inline fun <reified T> silent(): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
    }
}
