package ru.taldaza.testing

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.lang.reflect.Proxy
import ru.taldaza.data.database.DatabaseBootstrap
import ru.taldaza.data.database.DefaultDatabaseFileProvider
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.repository.SqlDelightCRStatusReasonRepository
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

    private companion object {
        inline fun <reified T> silent(): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
    }
}
