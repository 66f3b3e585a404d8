package ru.taldaza.data

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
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
import ru.taldaza.data.repository.SqlDelightActivityRepository
import ru.taldaza.data.repository.SqlDelightChangeRequestListRepository
import ru.taldaza.data.repository.SqlDelightClientRepository
import ru.taldaza.data.repository.SqlDelightCompanyRepository
import ru.taldaza.data.repository.SqlDelightListConfigRepository
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.domain.entity.ActivityDraft
import ru.taldaza.domain.entity.ColumnEdit
import ru.taldaza.domain.entity.ListName
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseOpenMigrateTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private val silent = object : DiagnosticEventEmitter {
        override fun info(message: String, metadata: Map<String, Any?>?) = Unit
        override fun warn(message: String, metadata: Map<String, Any?>?) = Unit
        override fun error(message: String, metadata: Map<String, Any?>?) = Unit
    }

    private fun opener() = SqlDelightDatabaseOpener(context, DefaultDatabaseFileProvider(context), silent)

    @Test
    fun bootstrapMigratesFreshDatabaseAndRepositoriesReadAndWrite() = runBlocking {
        val opener = opener()
        val bootstrap = DatabaseBootstrap(context, DefaultDatabaseFileProvider(context), opener)
        val db = (bootstrap.run() as DatabaseBootstrap.Result.Ok).db
        val holder = WhiteboxDatabaseHolder(opener)
        // Splash, holder and Hilt all share the one connection.
        assertTrue(holder.get() === db)
        assertTrue(File(context.filesDir, "shared/defaults/client-columns.json").length() > 0)

        val driver = opener.guardedDriver
        driver.execute(null, "INSERT INTO Address (ID, City, Address, House) VALUES (1, 'Казань', 'Баумана', '5')", 0)
        driver.execute(null, "INSERT INTO Company (ID, Name, CompanyTypeID, AddressID) VALUES (10, 'Аптека №1', 1, 1)", 0)
        driver.execute(null, "INSERT INTO Client (ID, CompanyID, ClientTypeID, LastName, FirstName) VALUES (20, 10, 1, 'Иванов', 'Пётр')", 0)
        driver.execute(null, "INSERT INTO ChangeRequest (ID, CreatedOn, CRType, CRStatus, CREntity) VALUES (30, '20240101120000', 'Insert', 'New', 'Company')", 0)
        driver.execute(null, "INSERT INTO CRCompany (ID, CompanyID, ChangeRequestID) VALUES (31, 10, 30)", 0)

        assertEquals(listOf("Аптека №1"), SqlDelightCompanyRepository(holder).loadAll().map { it.name })
        assertEquals(listOf("Иванов"), SqlDelightClientRepository(holder).loadAll().map { it.lastName })
        val crs = SqlDelightChangeRequestListRepository(holder).loadAll()
        assertEquals(listOf(30L to "Аптека №1"), crs.map { it.id to it.entityName })

        val activities = SqlDelightActivityRepository(opener, holder)
        val id = activities.create(ActivityDraft(activityTypeID = 1, startTime = "20240102090000", endTime = "20240102100000", companyID = 10))
        assertEquals(listOf(id), activities.loadCompanyDayActivities(10, "20240102000000", "20240103000000").map { it.id })

        val listConfig = SqlDelightListConfigRepository(db, File(context.filesDir, "shared/defaults"))
        assertEquals("FullName", listConfig.loadColumns(ListName.CLIENTS_FIELDS).first().alias)
        listConfig.updateColumns(ListName.CLIENTS_FIELDS, listOf(ColumnEdit("LastName", "Фамилия", 0, "string", 1, 100, true, 0)))
        assertEquals(listOf("LastName"), listConfig.loadColumns(ListName.CLIENTS_FIELDS).map { it.alias })
    }

    @Test
    fun databaseAheadOfAssetsIsRefused() {
        val opener = opener()
        opener.open()
        opener.rawDriverOrNull()!!.execute(null, "UPDATE __wb_schema_meta SET value = '2' WHERE key = 'main_schema_version'", 0)
        WhiteboxDatabaseHolder(opener).apply { get(); closeForReset() }
        try {
            opener().open()
            fail("a database newer than the assets must not open")
        } catch (e: DatabaseError.DatabaseAheadOfApp) {
            assertEquals(2, e.dbVersion)
            assertEquals(1, e.appMaxVersion)
        }
    }

    @Test
    fun migrationWithWrongChecksumIsRefusedBeforeRunning() {
        val opener = opener()
        opener.open()
        val source = object : MigrationSource {
            override fun manifestJson() =
                """{"database":"other","migrations":[{"version":1,"file":"a.sql","sha256":"00"}]}"""
            override fun migrationSql(file: String) = "CREATE TABLE Other (ID INTEGER PRIMARY KEY);"
        }
        try {
            MigrationRunner().migrate(opener.rawDriverOrNull()!!, MigrationRunner.Config("other", source))
            fail("checksum mismatch must be refused")
        } catch (e: DatabaseError.MigrationChecksumMismatch) {
            assertEquals(1, e.version)
        }
    }
}
