package ru.taldaza.testing

import android.content.Context
import android.os.Looper
import app.cash.sqldelight.db.QueryResult
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import ru.taldaza.data.database.DatabaseBootstrap
import ru.taldaza.data.database.DefaultDatabaseFileProvider
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.filtervalue.SharedPreferencesFilterValueStore
import ru.taldaza.data.repository.SqlDelightCRStatusReasonRepository
import ru.taldaza.data.repository.SqlDelightListConfigRepository
import ru.taldaza.data.repository.SqlDelightQuizRepository
import ru.taldaza.data.settings.settingsprofile.BundledSettingsProfileProvider
import ru.taldaza.data.settings.settingsprofile.ServerSettingsProfileProvider
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.diagnostics.DiagnosticLogger

/**
 * The app's database as the splash opens and migrates it, with the objects the Dagger component hands the
 * view models under test, each built with its @Inject constructor.
 */
class AppDb {
    val context: Context = ApplicationProvider.getApplicationContext()
    val opener = SqlDelightDatabaseOpener(context, DefaultDatabaseFileProvider(context), silent<DiagnosticEventEmitter>())
    val db = (DatabaseBootstrap(context, DefaultDatabaseFileProvider(context), opener).run() as DatabaseBootstrap.Result.Ok).db
    val holder = WhiteboxDatabaseHolder(opener)
    val settings = ServerSettingsProfileProvider(BundledSettingsProfileProvider(), opener, holder, silent<DiagnosticLogger>())
    val listConfig by lazy { SqlDelightListConfigRepository(db, File(context.filesDir, "shared/defaults")) }
    val filters by lazy { SharedPreferencesFilterValueStore(context) }
    val quizzes by lazy { SqlDelightQuizRepository(opener, holder) }
    val reasons by lazy { SqlDelightCRStatusReasonRepository(holder) }

    /** Seeds rows the way sync does, past the app's write guard. */
    fun exec(sql: String) {
        holder.get()
        opener.rawDriverOrNull()!!.execute(null, sql, 0)
    }

    /** Writes through the app's write guard, as the app's own writers do. */
    fun sql(statement: String) {
        opener.guardedDriver.execute(null, statement, 0)
    }

    /** The plainest row of a reference [table] (ID and a name) for the links of the rows seeded after it. */
    fun reference(table: String, id: Long = 1) = exec("INSERT INTO $table (ID, Name) VALUES ($id, '$table $id')")

    /** The lists' fixture: companies 10 and 11 at one address, each with one client (20, 21). */
    fun companiesWithClients() {
        reference("CompanyType")
        reference("ClientType")
        sql("INSERT INTO Address (ID, City, Address, House) VALUES (1, 'Казань', 'Баумана', '5')")
        sql("INSERT INTO Company (ID, Name, CompanyTypeID, AddressID) VALUES (10, 'Аптека №1', 1, 1)")
        sql("INSERT INTO Company (ID, Name, CompanyTypeID, AddressID) VALUES (11, 'Больница', 1, 1)")
        sql("INSERT INTO Client (ID, CompanyID, ClientTypeID, LastName, FirstName) VALUES (20, 10, 1, 'Иванов', 'Пётр')")
        sql("INSERT INTO Client (ID, CompanyID, ClientTypeID, LastName, FirstName) VALUES (21, 11, 1, 'Сидорова', 'Анна')")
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
    fun <T : Any> await(probe: () -> T?): T = poll(Duration.ZERO, probe) ?: error("state not reached in time")

    /**
     * Runs the main looper 300 ms of its clock at a time (viewModelScope, the 250 ms query debounce) while the
     * Default- and IO-dispatched pipelines finish, until [done] holds or about 10 s have passed.
     */
    fun settle(done: () -> Boolean) {
        poll(Duration.ofMillis(300)) { true.takeIf { done() } }
    }

    private fun <T : Any> poll(step: Duration, probe: () -> T?): T? {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            probe()?.let { return it }
            if (System.currentTimeMillis() >= deadline) return null
            Thread.sleep(10)
        }
    }

    private companion object {
        inline fun <reified T> silent(): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
    }
}
