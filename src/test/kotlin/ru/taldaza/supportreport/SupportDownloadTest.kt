package ru.taldaza.supportreport

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.core.security.SupportTokenStore
import ru.taldaza.data.appconfig.HardcodedAppConfigProvider
import ru.taldaza.data.support.HttpUrlConnectionSupportGetClient
import ru.taldaza.data.support.SupportReportDownloader
import ru.taldaza.domain.AppConfigProvider
import ru.taldaza.domain.support.SupportDownloadOutcome
import ru.taldaza.stubs.server.SupportCollectorRoutes

/** J9 (download part): the support DB of a report comes from the stand-in with the token headers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SupportDownloadTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private var served: File = File(context.cacheDir, "served.db").also { file ->
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE Company(ID INTEGER PRIMARY KEY, Name TEXT)")
            db.execSQL("INSERT INTO Company(ID, Name) VALUES (1, 'Apteka')")
        }
    }
    private val routes = SupportCollectorRoutes(File(context.cacheDir, "collector"), setOf("good-token")) { served }
        .apply { knownReportIds += "REPORT-7" }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { routes.install(this); start() }

    @After
    fun tearDown() = server.stop(0)

    private fun downloader(token: String?): SupportReportDownloader {
        val base = HardcodedAppConfigProvider()
        val config = object : AppConfigProvider by base {
            override val supportReportEndpoint = "http://127.0.0.1:${server.address.port}/ReportCollector/api/upload"
        }
        val tokens = object : SupportTokenStore {
            override fun token() = token
            override fun setToken(token: String) = Unit
            override fun clear() = Unit
        }
        return SupportReportDownloader(
            config, tokens, { "PDA-1" }, HttpUrlConnectionSupportGetClient(),
            File(context.cacheDir, "support-download"), NullLogger,
        ) { file -> runCatching { SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).close() }.isSuccess }
    }

    @Test
    fun downloadChecksTokenIdAndContent() = runBlocking {
        val ok = downloader("good-token").download("REPORT-7")
        assertTrue(ok is SupportDownloadOutcome.Success)
        SQLiteDatabase.openDatabase((ok as SupportDownloadOutcome.Success).file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT Name FROM Company", null).use { c -> c.moveToFirst(); assertEquals("Apteka", c.getString(0)) }
        }

        assertEquals(SupportDownloadOutcome.BadToken, downloader("wrong").download("REPORT-7"))
        assertEquals(SupportDownloadOutcome.BadToken, downloader(null).download("REPORT-7"))
        assertEquals(SupportDownloadOutcome.NotFound, downloader("good-token").download("NO-SUCH"))

        // A corrupt download (not a SQLite file) is refused before anything could swap it in.
        served = File(context.cacheDir, "corrupt.db").apply { writeText("not a database, just text padding it out") }
        assertEquals(SupportDownloadOutcome.Network("invalidSQLite"), downloader("good-token").download("REPORT-7"))
    }
}
