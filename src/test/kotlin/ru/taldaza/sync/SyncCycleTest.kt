package ru.taldaza.sync

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.db.QueryResult
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.app.di.PresentationsModule
import ru.taldaza.app.sync.SyncCoordinator
import ru.taldaza.auth.AuthClient
import ru.taldaza.auth.ClientKeyPairGenerator
import ru.taldaza.auth.HttpClientAuthTransport
import ru.taldaza.auth.KeystoreCredentialStore
import ru.taldaza.data.appconfig.HardcodedAppConfigProvider
import ru.taldaza.data.appconfig.ServerSettingsAppConfigProvider
import ru.taldaza.data.database.DatabaseBootstrap
import ru.taldaza.data.database.DefaultDatabaseFileProvider
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.repository.SqlDelightActivityRepository
import ru.taldaza.data.repository.SqlDelightCompanyCardRepository
import ru.taldaza.data.session.PrefsFirstSyncMarker
import ru.taldaza.data.settings.BuildConfigAppVersionProvider
import ru.taldaza.data.settings.settingsprofile.BundledSettingsProfileProvider
import ru.taldaza.data.settings.settingsprofile.ServerSettingsProfileProvider
import ru.taldaza.data.sync.ListConfigMaterializer
import ru.taldaza.data.sync.PersistentSyncMetadataStore
import ru.taldaza.data.sync.SqlDelightSyncIdentityStore
import ru.taldaza.data.sync.SyncComponentsFactory
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.diagnostics.NoopDiagnosticLogger
import ru.taldaza.domain.SyncErrorKind
import ru.taldaza.domain.SyncOutcome
import ru.taldaza.domain.SyncResultKind
import ru.taldaza.domain.companycard.CompanyChangeRequestItem
import ru.taldaza.domain.companycard.CompanyChangeRequestKind
import ru.taldaza.domain.entity.ActivityDraft
import ru.taldaza.features.quiz.QuizBundleUnpacker
import ru.taldaza.network.crypto.JavaMessageDigestHasher
import ru.taldaza.network.crypto.JavaxRSACipher
import ru.taldaza.network.http.DefaultUserAgentProvider
import ru.taldaza.network.http.HttpClient
import ru.taldaza.network.http.NoOpNetworkLogger
import ru.taldaza.network.payload.FileFailedBatchArtifactStore
import ru.taldaza.stubs.keystore.StandInAndroidKeyStore
import ru.taldaza.stubs.server.StandInServer
import ru.taldaza.stubs.server.StubSyncService
import ru.taldaza.stubs.server.StandInTls
import ru.taldaza.stubs.server.mountPresentations
import ru.taldaza.stubs.server.mountSync

/**
 * J4/J5 against the stand-in server: sign in with the app's AuthClient, then SyncCoordinator.synchronize
 * (as the app's Hilt graph builds it) over a freshly migrated database with the real sync components.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncCycleTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A dynamic proxy for DiagnosticEventEmitter whose handler returns null for every call, so
     * emitted events are dropped.
     */
    private val silent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DiagnosticEventEmitter::class.java)) { _, _, _ -> null } as DiagnosticEventEmitter
    private lateinit var server: StandInServer
    private lateinit var service: StubSyncService
    private val opener = SqlDelightDatabaseOpener(context, DefaultDatabaseFileProvider(context), silent)
    private val holder = WhiteboxDatabaseHolder(opener)
    private val credentials = KeystoreCredentialStore(context)
    private val identity = SqlDelightSyncIdentityStore(opener, holder)
    private val httpClient = HttpClient(logger = NoOpNetworkLogger(), userAgentProvider = DefaultUserAgentProvider("1.0"))
    /**
     * Wraps the hardcoded config with values read from the synced ServerSettings; the first test
     * asserts supportEmail after a sync.
     */
    private val appConfig by lazy { ServerSettingsAppConfigProvider(HardcodedAppConfigProvider(), opener, holder, NoopDiagnosticLogger) }
    /**
     * Read after a sync to check that the calendar planning and interaction map settings were
     * reloaded from the server.
     */
    private val profile = ServerSettingsProfileProvider(BundledSettingsProfileProvider(), opener, holder, NoopDiagnosticLogger)

    @Before
    fun setUp() = runBlocking {
        StandInTls.installAsJvmTrustStore()
        StandInAndroidKeyStore.install()
        server = StandInServer().start()
        service = server.mountSync()
        server.mountPresentations()
        System.setProperty("whitebox.gatewayHost", server.gatewayHost)
        // The cast throws if the bootstrap returns anything other than Ok, which fails setup
        // before any sign-in.
        DatabaseBootstrap(context, DefaultDatabaseFileProvider(context), opener).run() as DatabaseBootstrap.Result.Ok
        AuthClient(
            HttpClientAuthTransport(httpClient), JavaxRSACipher(), JavaMessageDigestHasher(), ClientKeyPairGenerator(),
            credentials, identity, appConfig, NoopDiagnosticLogger,
        ).authenticate(StandInServer.DEFAULT_LOGIN, StandInServer.DEFAULT_PASSWORD)
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty("whitebox.gatewayHost")
    }

    /** The coordinator as SyncModule/PresentationsModule build it: CRM sync, usage upload, presenter sync, reloads. */
    private val coordinator by lazy {
        // Built on first use, after setUp. ListConfigMaterializer takes holder.get() at this
        // point, and failed batches are stored under filesDir/diagnostics.
        SyncCoordinator(
            credentials, identity, appConfig, BuildConfigAppVersionProvider(), httpClient, SyncComponentsFactory(opener, holder),
            PersistentSyncMetadataStore(context), PrefsFirstSyncMarker(context),
            PresentationsModule.providePresentationSyncEngine(context, credentials, appConfig, httpClient, NoopDiagnosticLogger),
            PresentationsModule.provideUsageStatisticUploader(
                context, credentials, appConfig, httpClient, PresentationsModule.provideUsageLogStore(silent), NoopDiagnosticLogger,
            ),
            PresentationsModule.providePresentationVerifying(context), profile,
            ListConfigMaterializer(holder.get(), opener, NoopDiagnosticLogger),
            FileFailedBatchArtifactStore(File(context.filesDir, "diagnostics")), NoopDiagnosticLogger,
        )
    }

    /**
     * Blocks the calling thread until the coordinator's sync finishes, and returns its outcome.
     */
    private fun sync(): SyncOutcome = runBlocking { coordinator.synchronize() }

    /**
     * Collects column 0 of every row as a nullable string, in cursor order.
     */
    private fun strings(sql: String): List<String?> {
        val out = mutableListOf<String?>()
        opener.guardedDriver.executeQuery(null, sql, { c ->
            while (c.next().value) out += c.getString(0)
            QueryResult.Value(Unit)
        }, 0)
        return out
    }

    @Test
    fun firstSyncFillsEmptyDatabaseRunsServerRequestAndReloadsConfig() {
        assertEquals(emptyList<String?>(), strings("SELECT Name FROM Company"))

        assertEquals(SyncResultKind.Success, sync().result)

        // The stub serves three companies. Summing IsNew and IsModified to a single distinct 0
        // shows that no synced row is left flagged.
        assertEquals(listOf("Аптека «Здоровье»", "Городская поликлиника №1", "Клиника «Кардио»"), strings("SELECT Name FROM Company ORDER BY Name"))
        assertEquals(listOf("0"), strings("SELECT DISTINCT IsNew + IsModified FROM Company"))
        // Link columns carry local ids: a company joins its synced type, a quiz link joins its quiz and activity type.
        assertEquals(listOf("Аптека", "Поликлиника", "Поликлиника"), strings("SELECT ct.Name FROM Company co JOIN CompanyType ct ON ct.ID = co.CompanyTypeID ORDER BY co.Name"))
        assertEquals(listOf("Опрос по Кардиомину/Визит"), strings("SELECT q.Name || '/' || t.Name FROM QuizToActivityType l JOIN Quiz q ON q.ID = l.QuizID JOIN ActivityType t ON t.ID = l.ActivityTypeID"))
        // The sync counter is 1 after one successful sync; the failure test expects it to stay 0.
        assertEquals(listOf("1"), strings("SELECT CurrentNumber FROM Synchronization WHERE ID = 1"))
        // Post-sync reload: app config, settings profile and list columns come from the synced ServerSettings.
        assertEquals("support@taldaza.invalid", appConfig.supportEmail)
        assertEquals("Визит", profile.profile.calendar.planning.activityTypeName)
        assertEquals(true, profile.profile.interactionMap.isEnabled)
        assertTrue(strings("SELECT ColumnName FROM CustomizableColumn").contains("Название"))
        // The quiz bundle arrives intact and unpacks to its web folder.
        val quizId = strings("SELECT ID FROM Quiz").single()!!.toLong()
        val blob = opener.guardedDriver.executeQuery(null, "SELECT Data FROM Quiz", { c -> c.next(); QueryResult.Value(c.getBytes(0)!!) }, 0).value
        val web = QuizBundleUnpacker.unpack(blob, context.cacheDir, quizId)
        assertTrue(File(web, "index.html").exists() && File(web, "settings.json").exists())
        // J5: the ServerRequest row ran (SQL → CSV) and its result went back in a Status element.
        assertEquals(listOf("1"), strings("SELECT IsCompleted FROM ServerRequest"))
        assertTrue(strings("SELECT Result FROM ServerRequest").single()!!.contains("Северо-Запад"))
        // The result is echoed back to the server as a Status command for the ServerRequest table.
        assertTrue(service.received.any { it["Command"] == "Status" && it["ClientTable"] == "ServerRequest" })
    }

    @Test
    fun localChangesAndServerCommandsGoThroughTheNextSyncsAndAcksClearFlags() = runBlocking {
        // The first sync fills the database, giving the ids that the local edits below refer to.
        sync()
        // Expects exactly one key company in the synced data.
        val companyId = strings("SELECT ID FROM Company WHERE IsKeyCompany = 1").single()!!.toLong()
        val visitType = strings("SELECT ID FROM ActivityType WHERE Name = 'Визит'").single()!!.toLong()
        val activityId = SqlDelightActivityRepository(opener, holder)
            .create(ActivityDraft(visitType, "20250102090000", "20250102100000", companyId, notes = "Новый визит"))
        val cards = SqlDelightCompanyCardRepository(opener, holder)
        val card = cards.loadCard(companyId)!!
        // Creates a local UPDATE change request for the company's phone, which the next sync must
        // upload as a New ChangeRequest.
        cards.createChangeRequest(
            CompanyChangeRequestKind.UPDATE, companyId, card,
            listOf(CompanyChangeRequestItem("Phone", null, "+7 812 555-00-00", null, null)), null, null,
        )
        // A server command queued on the stub runs during the next sync; the Region check below
        // shows its effect.
        service.pendingCommands += """{"sql":["UPDATE Region SET Name = 'СЗФО' WHERE Name = 'Северо-Запад'"]}"""

        assertEquals(SyncResultKind.Success, sync().result)
        // Pairs each uploaded New command's table with its Notes, so the activity can be matched
        // by its note text.
        val uploaded = service.received.filter { it["Command"] == "New" }.map { it["ClientTable"] to it["Notes"] }
        assertTrue(uploaded.contains("Activity" to "Новый визит"))
        assertTrue(uploaded.any { it.first == "ChangeRequest" })
        assertEquals(listOf("СЗФО"), strings("SELECT Name FROM Region WHERE Name LIKE 'С%'"))

        // The server's acks arrive with the next download and finalise the local rows.
        assertEquals(SyncResultKind.Success, sync().result)
        // The acks from this second sync clear both flags on the local activity.
        assertEquals(listOf("0"), strings("SELECT IsNew + IsModified FROM Activity WHERE ID = $activityId"))
        // ServerID is now set from the ack; the test only requires it to be above 50 000.
        assertTrue(strings("SELECT ServerID FROM Activity WHERE ID = $activityId").single()!!.toLong() > 50_000)
        assertEquals(listOf("0"), strings("SELECT DISTINCT IsNew FROM ChangeRequest"))
    }

    @Test
    fun unverifiableDownloadIsRefusedAndKeptAsFailedBatchThenNextSyncRecovers() {
        // Only the next download is corrupted, so the second sync in this test gets clean data.
        service.corruptNextDownload = true

        // The refused download reports a Network failure.
        assertEquals(SyncResultKind.Failed(SyncErrorKind.Network), sync().result)
        // No rows were applied, and the sync counter did not advance.
        assertEquals(emptyList<String?>(), strings("SELECT Name FROM Company"))
        assertEquals(listOf("0"), strings("SELECT CurrentNumber FROM Synchronization WHERE ID = 1"))
        val artifacts = File(context.filesDir, "diagnostics").list().orEmpty()
        // The refused batch is kept as a zip together with a meta.json file in the diagnostics
        // folder.
        assertTrue(artifacts.any { it.endsWith("_batch.zip") } && artifacts.any { it.endsWith("_batch.meta.json") })

        // The server keeps the refused rows for the next download.
        assertEquals(SyncResultKind.Success, sync().result)
        // All three companies arrive on the retry, so the refusal lost no data.
        assertEquals(3, strings("SELECT Name FROM Company").size)
    }
}
