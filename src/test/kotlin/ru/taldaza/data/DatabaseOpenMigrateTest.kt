package ru.taldaza.data

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import ru.taldaza.data.repository.SqlDelightActivityForEditRepository
import ru.taldaza.data.repository.SqlDelightActivityRepository
import ru.taldaza.data.repository.SqlDelightChangeRequestListRepository
import ru.taldaza.data.repository.SqlDelightClientRepository
import ru.taldaza.data.repository.SqlDelightCompanyCardRepository
import ru.taldaza.data.repository.SqlDelightCompanyRepository
import ru.taldaza.data.repository.SqlDelightContactCardRepository
import ru.taldaza.data.repository.SqlDelightContactListRepository
import ru.taldaza.data.repository.SqlDelightListConfigRepository
import ru.taldaza.data.repository.SqlDelightPharmacyCardRepository
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.domain.companycard.CompanyChangeRequestItem
import ru.taldaza.domain.companycard.CompanyChangeRequestKind
import ru.taldaza.domain.contactcard.ContactCardDraft
import ru.taldaza.domain.entity.ActivityDraft
import ru.taldaza.domain.entity.ColumnEdit
import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.pharmacycard.PharmacyCardDraft
import ru.taldaza.domain.pharmacycard.PharmacyIntField
import ru.taldaza.domain.pharmacycard.PharmacySaveContext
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
        // The types the rows below link to (the baseline declares the links; the opener enforces them).
        listOf("CompanyType", "ClientType", "ActivityType").forEach { opener.rawDriverOrNull()!!.execute(null, "INSERT INTO $it (ID, Name) VALUES (1, '$it')", 0) }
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
    fun cardRepositoriesWriteAndReadTheirRows() = runBlocking {
        val opener = opener()
        val holder = WhiteboxDatabaseHolder(opener)
        holder.get()
        val driver = opener.guardedDriver
        // The types the rows below link to (the baseline declares the links; the opener enforces them).
        listOf("CompanyType", "ClientType", "ActivityType").forEach { opener.rawDriverOrNull()!!.execute(null, "INSERT INTO $it (ID, Name) VALUES (1, '$it')", 0) }
        driver.execute(null, "INSERT INTO Address (ID, City, Address, House) VALUES (1, 'Казань', 'Баумана', '5')", 0)
        driver.execute(null, "INSERT INTO Company (ID, Name, CompanyTypeID, AddressID) VALUES (10, 'Аптека №1', 1, 1)", 0)
        driver.execute(null, "INSERT INTO Client (ID, CompanyID, ClientTypeID, LastName, FirstName) VALUES (20, 10, 1, 'Иванов', 'Пётр')", 0)
        // Reference rows come from sync, past the write guard.
        val raw = opener.rawDriverOrNull()!!
        raw.execute(null, "INSERT INTO Brand (ID, Name) VALUES (1, 'Бренд')", 0)
        raw.execute(null, "INSERT INTO WorkingBrand (ID, BrandID) VALUES (2, 1)", 0)
        raw.execute(null, "INSERT INTO SKU (ID, BrandID, Name) VALUES (5, 1, 'Таб. 10 мг')", 0)

        // Company card: the card's address join, then a delete change request that shows as pending.
        val companyCard = SqlDelightCompanyCardRepository(opener, holder)
        val card = companyCard.loadCard(10)!!
        assertEquals("Аптека №1" to "Баумана", card.name to card.street)
        assertNull(companyCard.pendingChangeRequest(10))
        val item = CompanyChangeRequestItem("IsDeactivated", "0", "1", null, null)
        val crId = companyCard.createChangeRequest(CompanyChangeRequestKind.DELETE, 10, card, listOf(item), null, null)
        assertEquals(crId, companyCard.pendingChangeRequest(10)!!.requestId)

        // Contact card creates a contact from the client's edit source; the contact list shows it.
        val contactCard = SqlDelightContactCardRepository(opener, holder)
        val source = contactCard.loadEditSource("client-20")!!
        val draft = ContactCardDraft.from(source).apply { lastName = "Петров" }
        val entryId = contactCard.createContact(draft, emptyList(), "", null)
        val entries = SqlDelightContactListRepository(holder).loadAll().associate { it.entryId to it.lastName }
        assertEquals("Петров", entries[entryId])

        // Activity for edit reads a created activity; a missing id gives null.
        val activityId = SqlDelightActivityRepository(opener, holder)
            .create(ActivityDraft(activityTypeID = 1, startTime = "20240102090000", endTime = "20240102100000", companyID = 10))
        val forEdit = SqlDelightActivityForEditRepository(holder.get())
        assertEquals(10L, forEdit.load(activityId)!!.companyID)
        assertNull(forEdit.load(999_999))

        // Pharmacy card saves a stock value; the dynamics grid of the completed visit shows it.
        val pharmacy = SqlDelightPharmacyCardRepository(opener, holder)
        val catalog = PharmacyCardDraft(pharmacy.loadCatalog(activityId, 10, emptyList()))
        pharmacy.save(catalog.setInt(PharmacyIntField.STOCK, 5, 7), PharmacySaveContext(activityId, 10, "20240102090000"))
        driver.execute(null, "UPDATE Activity SET IsCompleted = 1 WHERE ID = $activityId", 0)
        val dynamics = pharmacy.loadDynamics(10, emptyList())
        assertEquals(listOf(activityId), dynamics.checkpoints.map { it.activityID })
        assertEquals(listOf(5L to 7), dynamics.cells.map { it.skuID to it.stockValue })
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
