package ru.taldaza.supportreport

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.taldaza.auth.KeystoreCredentialStore
import ru.taldaza.core.reporting.ErrorCategory
import ru.taldaza.core.security.StoredCredentials
import ru.taldaza.core.security.StoredKeyInfo
import ru.taldaza.data.appconfig.HardcodedAppConfigProvider
import ru.taldaza.data.database.DefaultDatabaseFileProvider
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.di.DataModule
import ru.taldaza.data.settings.BuildConfigAppVersionProvider
import ru.taldaza.data.support.SharedPreferencesSupportModeStore
import ru.taldaza.data.support.SupportRecoveryRunner
import ru.taldaza.data.sync.PersistentSyncMetadataStore
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.diagnostics.DiagnosticLoggerBootstrap
import ru.taldaza.stubs.keystore.StandInAndroidKeyStore
import ru.taldaza.stubs.server.StandInServer
import ru.taldaza.stubs.server.StandInTls
import ru.taldaza.stubs.server.SupportCollector
import ru.taldaza.stubs.server.mountSupport
import ru.taldaza.supportreport.di.SupportReportModule

/**
 * J8: a manual report from the error screen, built and wired as SupportReportModule wires it,
 * reaches the stand-in's collector signed, and the screen moves on to the thank-you state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SupportReportTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: StandInServer
    private lateinit var collector: SupportCollector
    private lateinit var diagnosticsDir: File
    private lateinit var driver: SqlDriver

    @Before
    fun setUp() {
        startSupportStandIn(context).let { (started, mounted) -> server = started; collector = mounted }
        // Created before the log write on the next line, which would fail without the folder.
        diagnosticsDir = File(context.filesDir, "diagnostics").apply { mkdirs() }
        // The log gives the bundle a file to include; the sender test later checks that this log
        // survives while the staging folders do not.
        File(diagnosticsDir, "whitebox.log").writeText("line 1\n")
        // testDriver has an empty schema, so the Company table is created here by hand.
        driver = testDriver(context)
        driver.execute(null, "CREATE TABLE Company(ID INTEGER PRIMARY KEY, Name TEXT)", 0)
        driver.execute(null, "INSERT INTO Company(ID, Name) VALUES (1, 'Apteka')", 0)
    }

    @After
    fun tearDown() {
        driver.close()
        server.close()
        System.clearProperty(ENDPOINT_PROPERTY)
    }

    /**
     * Used only by the sender test. crashDir is the same diagnostics folder, which is where that
     * test looks for leftover "report-" staging folders.
     */
    private fun builder() = BundleBuilder(
        context, driver, File(diagnosticsDir, "whitebox.log"),
        File(context.filesDir, "presentations/presentations.db"), crashDir = diagnosticsDir,
    )

    /** The error screen's view model over the reporter SupportReportModule builds, the collector at [root]. */
    private fun errorScreen(root: String, onSent: (String) -> Unit = {}): ErrorScreenViewModel {
        // Set before HardcodedAppConfigProvider is created below. The root decides whether any
        // collector answers: "/NoCollector" has none.
        System.setProperty(ENDPOINT_PROPERTY, "${server.baseUrl}$root/api/upload")
        val appConfig = HardcodedAppConfigProvider()
        val logger = DiagnosticLoggerBootstrap.boot(context.filesDir)
        val files = DefaultDatabaseFileProvider(context)
        val opener = SqlDelightDatabaseOpener(context, files, logger)
        // Opens the app database the way the app's start does, with a recovery runner over the
        // shared-preferences mode store.
        val database = DataModule.provideWhiteboxDatabase(opener, SupportRecoveryRunner(files, SharedPreferencesSupportModeStore(context)))
        // Commits credentials with key id "kid-7", which the first test expects to find on the
        // received upload.
        val credentials = KeystoreCredentialStore(context).apply {
            commit(StoredCredentials(StoredKeyInfo("kid-7", ByteArray(32), ByteArray(16)), ByteArray(8), "rep1@acme.test"))
        }
        val reporter = SupportReportModule.provideSupportReporter(
            context, opener, database, appConfig, logger, SupportReportModule.provideReportUploader(logger),
            credentials, BuildConfigAppVersionProvider(), PersistentSyncMetadataStore(context), files,
        )
        val bundleBuilder = SupportReportModule.provideBundleBuilder(context, opener, database, logger)
        // Fixed to the SYNC category; onSent receives the report id once a send succeeds.
        return ErrorScreenViewModel(ErrorCategory.SYNC, reporter, bundleBuilder, appConfig, onSent)
    }

    private fun ErrorScreenViewModel.sendAndWait(): ErrorScreenViewModel.State {
        tapSend()
        // Polls for at most 30 seconds. Each pass idles the main looper so posted work runs, then
        // sleeps 20 ms.
        val deadline = System.currentTimeMillis() + 30_000
        while (state.value == ErrorScreenViewModel.State.Sending && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Returns whatever state holds at the deadline, so a send that hangs shows up as Sending
        // in the failed assertion.
        return state.value
    }

    @Test
    fun manualReportIsSignedUploadedAndThanked() {
        var thankedFor: String? = null
        val screen = errorScreen(SupportCollector.ROOT) { thankedFor = it }
        screen.updateDescription("Не синхронизируется")

        // A successful send moves the screen to Dismissing, and the collector then holds exactly
        // one report.
        assertEquals(ErrorScreenViewModel.State.Dismissing, screen.sendAndWait())
        val got = collector.received.single()
        assertTrue(got.signatureValid)
        // The id handed to onSent is the same id the collector received.
        assertEquals(got.reportId, thankedFor)
        assertTrue(got.description.contains("Не синхронизируется"))
        assertEquals("kid-7", got.keyId)
        // The dbFile upload is a zip whose first entry is wbclm.etmsdb, and that entry's first 15
        // bytes are the SQLite header text.
        ZipFile(got.files.getValue("dbFile")).use { zip ->
            val entry = zip.entries().nextElement()
            assertEquals("wbclm.etmsdb", entry.name)
            assertEquals("SQLite format 3", String(zip.getInputStream(entry).readBytes(), 0, 15, Charsets.US_ASCII))
        }
    }

    @Test
    fun secondFailedSendOffersEmail() {
        // No collector answers under this root: every upload fails.
        val screen = errorScreen("/NoCollector")
        // The first failure gives Failed and the second gives EmailFallbackOffered, so the
        // fallback is offered only after a repeated failure.
        assertEquals(ErrorScreenViewModel.State.Failed, screen.sendAndWait())
        assertEquals(ErrorScreenViewModel.State.EmailFallbackOffered, screen.sendAndWait())
        // The real collector root was never used, so it received nothing.
        assertTrue(collector.received.isEmpty())
    }

    @Test
    fun senderDeletesStagingAndMapsStatuses() = runBlocking {
        // One status is consumed per send, in order: 200, then 417, then 503.
        val statuses = ArrayDeque(listOf(200, 417, 503))
        val reporting = RecordingReporting { statuses.removeFirst() }
        val sender = SupportReportSender(reporting, builder())

        // With the statuses above, 200 maps to Success, 417 to SignatureRejected and 503 to
        // Failed(0).
        val ok = sender.send("текст", trackFailure = true)
        assertTrue(ok is SupportReportSendOutcome.Success)
        assertEquals(SupportReportSendOutcome.SignatureRejected, sender.send("текст", trackFailure = true))
        assertEquals(SupportReportSendOutcome.Failed(0), sender.send("текст", trackFailure = true))
        // Every staging folder is gone again; the log itself stays.
        assertTrue(diagnosticsDir.listFiles()!!.none { it.name.startsWith("report-") })
        assertTrue(File(diagnosticsDir, "whitebox.log").exists())
        // The first recorded send carried two hashes built from the bundle.
        assertEquals(2, reporting.sent.first().hashes.size)
    }
}

/**
 * Discards every message at every level.
 */
internal object NullLogger : DiagnosticLogger {
    override fun info(message: String, tag: String?, metadata: Map<String, Any?>?) = Unit
    override fun warn(message: String, tag: String?, metadata: Map<String, Any?>?) = Unit
    override fun error(message: String, tag: String?, metadata: Map<String, Any?>?) = Unit
}

/** Stands in for SupportReporterImpl where a test needs given HTTP statuses; answers with [status]. */
internal class RecordingReporting(private val status: () -> Int) : SupportReporting {
    class Sent(val reportId: String, val description: String, val hashes: List<String>)
    val sent = mutableListOf<Sent>()
    /**
     * A plain MutableSharedFlow that nothing here emits to.
     */
    override val events = kotlinx.coroutines.flow.MutableSharedFlow<SupportReportEvent>()
    override suspend fun openReport(context: ru.taldaza.core.reporting.SupportReportContext, category: ru.taldaza.core.reporting.ErrorCategory) = Unit
    override suspend fun handleMigrationError(error: ru.taldaza.data.database.DatabaseError) = Unit
    override suspend fun handleCrashMarker(crash: ru.taldaza.diagnostics.CrashEvent) = Unit
    override suspend fun currentFailureCount(): Int = 0
    override suspend fun send(reportId: String, description: String, bundle: SupportBundle, hashes: List<String>, trackFailure: Boolean): Int {
        sent += Sent(reportId, description, hashes)
        return status()
    }
}

/**
 * The schema is version 1, and both create and migrate do nothing, so the file starts without
 * tables. It lives in filesDir under the given name, "main-test.db" by default.
 */
internal fun testDriver(context: Application, name: String = "main-test.db"): SqlDriver =
    AndroidSqliteDriver(
        object : SqlSchema<QueryResult.Value<Unit>> {
            override val version: Long = 1
            override fun create(driver: SqlDriver) = QueryResult.Unit
            override fun migrate(driver: SqlDriver, oldVersion: Long, newVersion: Long, vararg callbacks: app.cash.sqldelight.db.AfterVersion) = QueryResult.Unit
        },
        context,
        File(context.filesDir, name).path,
    )

/** The app's supportReportEndpoint setting (read by HardcodedAppConfigProvider). */
internal const val ENDPOINT_PROPERTY = "whitebox.supportReportEndpoint"

/** The stand-in server with its support side mounted, trusted by the app's clients, started. */
internal fun startSupportStandIn(context: Application): Pair<StandInServer, SupportCollector> {
    StandInTls.installAsJvmTrustStore()
    StandInAndroidKeyStore.install()
    val server = StandInServer()
    // The support side is mounted before start, with its storage under the cache dir; the started
    // server is returned paired with the collector.
    val collector = server.mountSupport(context, File(context.cacheDir, "standin-support"))
    return server.start() to collector
}
