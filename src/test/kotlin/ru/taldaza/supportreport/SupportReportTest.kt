package ru.taldaza.supportreport

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipFile
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.stubs.server.SupportCollectorRoutes

/** J8: a bundle built, signed and uploaded by the app's classes reaches the stand-in collector. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SupportReportTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: HttpServer
    private lateinit var collector: SupportCollectorRoutes
    private lateinit var endpoint: String
    private lateinit var diagnosticsDir: File
    private lateinit var driver: SqlDriver

    @Before
    fun setUp() {
        collector = SupportCollectorRoutes(File(context.cacheDir, "collector"), setOf("good-token")) { error("unused") }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        collector.install(server)
        server.start()
        endpoint = "http://127.0.0.1:${server.address.port}/ReportCollector/api/upload"
        diagnosticsDir = File(context.filesDir, "diagnostics").apply { mkdirs() }
        File(diagnosticsDir, "whitebox.log").writeText("line 1\n")
        driver = testDriver(context)
        driver.execute(null, "CREATE TABLE Company(ID INTEGER PRIMARY KEY, Name TEXT)", 0)
        driver.execute(null, "INSERT INTO Company(ID, Name) VALUES (1, 'Apteka')", 0)
    }

    @After
    fun tearDown() {
        driver.close()
        server.stop(0)
    }

    private fun builder() = BundleBuilder(
        context, driver, File(diagnosticsDir, "whitebox.log"),
        File(context.filesDir, "presentations/presentations.db"), crashDir = diagnosticsDir,
    )

    @Test
    fun signedBundleReachesCollectorAndTamperedDescriptionIsRejected() = runBlocking {
        File(diagnosticsDir, "20250101T000000Z_batch.zip").writeBytes(byteArrayOf(1, 2, 3))
        val builder = builder()
        val bundle = builder.assemble("REPORT-1")
        val hashes = listOfNotNull(bundle.logZipFile, bundle.dbZipFile, bundle.presentationsZipFile, bundle.syncBatchZipFile)
            .map(builder::sha256Base64)
        val signature = DigestSigner().sign("Не синхронизируется", "REPORT-1", hashes)
        val uploader = ReportUploader(logger = NullLogger)

        assertEquals(200, uploader.upload(endpoint, bundle, signature, "REPORT-1", "Не синхронизируется", "kid-1"))
        val got = collector.received.single()
        assertTrue(got.signatureValid)
        assertEquals("Не синхронизируется", got.description)
        assertEquals(setOf("logFile", "dbFile", "syncBatchFile"), got.files.keys)
        ZipFile(got.files.getValue("dbFile")).use { zip ->
            val bytes = zip.getInputStream(zip.entries().nextElement()).readBytes()
            assertEquals("SQLite format 3", String(bytes, 0, 15, Charsets.US_ASCII))
        }

        val rejected = runCatching { uploader.upload(endpoint, bundle, signature, "REPORT-1", "changed text") }
        assertTrue(rejected.exceptionOrNull() is ReportUploadException.SignatureRejected)
        assertFalse(collector.received.last().signatureValid)
    }

    @Test
    fun senderDeletesStagingAndMapsStatuses() = runBlocking {
        val statuses = ArrayDeque(listOf(200, 417, 503))
        val reporting = RecordingReporting { statuses.removeFirst() }
        val sender = SupportReportSender(reporting, builder())

        val ok = sender.send("текст", trackFailure = true)
        assertTrue(ok is SupportReportSendOutcome.Success)
        assertEquals(SupportReportSendOutcome.SignatureRejected, sender.send("текст", trackFailure = true))
        assertEquals(SupportReportSendOutcome.Failed(0), sender.send("текст", trackFailure = true))
        // Every staging folder is gone again; the log itself stays.
        assertTrue(diagnosticsDir.listFiles()!!.none { it.name.startsWith("report-") })
        assertTrue(File(diagnosticsDir, "whitebox.log").exists())
        assertEquals(2, reporting.sent.first().hashes.size)
    }
}

internal object NullLogger : DiagnosticLogger {
    override fun info(message: String, tag: String?, metadata: Map<String, Any?>?) = Unit
    override fun warn(message: String, tag: String?, metadata: Map<String, Any?>?) = Unit
    override fun error(message: String, tag: String?, metadata: Map<String, Any?>?) = Unit
}

/** Stands in for SupportReporterImpl, which waits on other areas' files; answers with [status]. */
internal class RecordingReporting(private val status: () -> Int) : SupportReporting {
    class Sent(val reportId: String, val description: String, val hashes: List<String>)
    val sent = mutableListOf<Sent>()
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
