package ru.taldaza.lists

import android.content.Context
import android.os.Looper
import java.io.File
import java.lang.reflect.Proxy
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
 * The migrated database and the objects the Dagger component hands the list and card view models, each built
 * with its @Inject constructor, plus one company (10), its client (20) and the reference rows the cards read.
 */
internal class ListsDb(private val context: Context) {
    val opener = SqlDelightDatabaseOpener(context, DefaultDatabaseFileProvider(context), silent<DiagnosticEventEmitter>())
    val holder = WhiteboxDatabaseHolder(opener)

    init {
        DatabaseBootstrap(context, DefaultDatabaseFileProvider(context), opener).run()
        holder.get()
        sql("INSERT INTO Address (ID, City, Address, House) VALUES (1, 'Казань', 'Баумана', '5')")
        sql("INSERT INTO Company (ID, Name, CompanyTypeID, AddressID) VALUES (10, 'Аптека №1', 1, 1)")
        sql("INSERT INTO Company (ID, Name, CompanyTypeID, AddressID) VALUES (11, 'Больница', 1, 1)")
        sql("INSERT INTO Client (ID, CompanyID, ClientTypeID, LastName, FirstName) VALUES (20, 10, 1, 'Иванов', 'Пётр')")
        sql("INSERT INTO Client (ID, CompanyID, ClientTypeID, LastName, FirstName) VALUES (21, 11, 1, 'Сидорова', 'Анна')")
    }

    val listConfig by lazy { SqlDelightListConfigRepository(holder.get(), File(context.filesDir, "shared/defaults")) }
    val filters = SharedPreferencesFilterValueStore(context)
    val profile = ServerSettingsProfileProvider(BundledSettingsProfileProvider(), opener, holder, silent<DiagnosticLogger>())
    val quizzes = SqlDelightQuizRepository(opener, holder)
    val reasons = SqlDelightCRStatusReasonRepository(holder)

    fun sql(statement: String) = opener.guardedDriver.execute(null, statement, 0)

    /** Reference rows come from sync, past the write guard. */
    fun rawSql(statement: String) = opener.rawDriverOrNull()!!.execute(null, statement, 0)

    companion object {
        private inline fun <reified T> silent(): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

        /**
         * Runs the main looper (viewModelScope, the 250 ms query debounce) while the Default- and IO-dispatched
         * pipelines finish, until [done] holds or about 10 s have passed.
         */
        fun settle(done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
                Thread.sleep(20)
            }
        }
    }
}
