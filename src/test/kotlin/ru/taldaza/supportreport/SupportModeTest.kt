package ru.taldaza.supportreport

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.db.QueryResult
import java.io.File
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
import ru.taldaza.app.di.SupportModule
import ru.taldaza.core.security.InMemorySyncIdentityStore
import ru.taldaza.data.appconfig.HardcodedAppConfigProvider
import ru.taldaza.data.database.DefaultDatabaseFileProvider
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.di.DataModule
import ru.taldaza.data.support.HttpUrlConnectionSupportGetClient
import ru.taldaza.data.support.SharedPreferencesSupportModeStore
import ru.taldaza.data.support.SupportModeSyncKillSwitch
import ru.taldaza.data.support.SupportRecoveryRunner
import ru.taldaza.diagnostics.DiagnosticLoggerBootstrap
import ru.taldaza.domain.SyncClient
import ru.taldaza.domain.support.SupportDownloadOutcome
import ru.taldaza.domain.support.SupportSwapResult
import ru.taldaza.domain.support.SupportSwapStage
import ru.taldaza.stubs.server.StandInServer
import ru.taldaza.stubs.server.SupportCollector

/**
 * J9: support mode, wired as SupportModule/DataModule wire it: the token, the download of a report's
 * database from the stand-in, the swap of the user's database, and the exit that restores it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SupportModeTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: StandInServer
    private lateinit var collector: SupportCollector
    /**
     * Each lazy field is built on first use, in the order the chain pulls it: the opener needs
     * files and logger, and the holder needs the opener.
     */
    private val logger by lazy { DiagnosticLoggerBootstrap.boot(context.filesDir) }
    private val files by lazy { DefaultDatabaseFileProvider(context) }
    private val opener by lazy { SqlDelightDatabaseOpener(context, files, logger) }
    private val holder by lazy { WhiteboxDatabaseHolder(opener) }
    private val modeStore by lazy { SharedPreferencesSupportModeStore(context) }
    private val tokens by lazy { SupportModule.provideSupportTokenStore(context) }
    private val downloader by lazy {
        SupportModule.provideSupportReportDownloader(
            HardcodedAppConfigProvider(), tokens, InMemorySyncIdentityStore("PDA-1"), HttpUrlConnectionSupportGetClient(), context, logger,
        )
    }
    /**
     * The swapper gets the same files, modeStore and holder as the test, so after enter or exit
     * companyNames reads whichever database the swap left in place.
     */
    private val swapper by lazy { SupportModule.provideSupportDbSwapper(files, modeStore, holder) }

    @Before
    fun setUp() {
        // Both lateinit fields are filled here, and the next line reads server.baseUrl, so this
        // must run first.
        startSupportStandIn(context).let { (started, mounted) -> server = started; collector = mounted }
        // The endpoint is the server's base URL plus the collector root; tearDown clears the
        // property so later tests do not inherit it.
        System.setProperty(ENDPOINT_PROPERTY, "${server.baseUrl}${SupportCollector.ROOT}/api/upload")
        // The user's own database, opened as the app's start opens it, with one company of theirs.
        DataModule.provideWhiteboxDatabase(opener, SupportRecoveryRunner(files, modeStore))
        // rawDriverOrNull is read only after provideWhiteboxDatabase has run on the line above,
        // and the !! fails setup if it is still null.
        opener.rawDriverOrNull()!!.execute(null, "INSERT INTO Company(ID, Name) VALUES (1, 'Своя аптека')", 0)
        holder.get()
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty(ENDPOINT_PROPERTY)
    }

    /**
     * Calls holder.get() first, then reads every Name ordered by ID; the !! makes a NULL Name fail
     * the test, and after a restored exit the result is ["Своя аптека"].
     */
    private fun companyNames(): List<String> {
        holder.get()
        return opener.guardedDriver.executeQuery(null, "SELECT Name FROM Company ORDER BY ID", { cursor ->
            QueryResult.Value(buildList { while (cursor.next().value) add(cursor.getString(0)!!) })
        }, 0).value
    }

    /** What SupportViewModel.loadAndEnter does: download the report's database, then swap it in. */
    private suspend fun loadAndEnter(reportId: String): Any {
        val outcome = downloader.download(reportId)
        // The Any return lets one helper yield either the swap result or the failed download
        // outcome, so tests compare it against values of both types.
        return if (outcome is SupportDownloadOutcome.Success) swapper.enter(outcome.file.path, reportId) else outcome
    }

    @Test
    fun tokenDownloadSwapAndExitRestoresTheUsersDatabase() = runBlocking {
        tokens.setToken(SupportCollector.SUPPORT_TOKEN)

        // Entering returns NeedsRestart, and the mode store then records the report id.
        assertEquals(SupportSwapResult.NeedsRestart, loadAndEnter(SupportCollector.SAMPLE_REPORT_ID))
        assertTrue(modeStore.isActive())
        assertEquals(SupportCollector.SAMPLE_REPORT_ID, modeStore.getReportId())
        // The seeded row alone would not contain this name, so its presence shows the holder now
        // serves the report's database.
        assertTrue("Городская поликлиника №1" in companyNames())
        // While in support mode, sync never reaches the wrapped client.
        assertEquals(SupportModeSyncKillSwitch.INERT_OUTCOME, SupportModeSyncKillSwitch(failingClient(), modeStore).synchronize())

        // Exit also asks for a restart, and the list is again exactly the one seeded row.
        assertEquals(SupportSwapResult.NeedsRestart, swapper.exit())
        assertFalse(modeStore.isActive())
        assertEquals(listOf("Своя аптека"), companyNames())
    }

    @Test
    fun badTokenOrCorruptDownloadLeavesTheUsersDatabase() = runBlocking {
        tokens.setToken("wrong-token")
        // A wrong token stops at the download, and no swap is attempted.
        assertEquals(SupportDownloadOutcome.BadToken, loadAndEnter(SupportCollector.SAMPLE_REPORT_ID))

        tokens.setToken(SupportCollector.SUPPORT_TOKEN)
        assertEquals(SupportDownloadOutcome.NotFound, loadAndEnter("00000000-0000-0000-0000-000000000000"))
        // The served zip holds a file that starts with the SQLite header text but is cut off. The
        // HTTP download therefore succeeds, and the downloader returns Network("invalidSQLite").
        collector.servedDatabases[BROKEN_ID] = SupportCollector.zipOf("support.etmsdb", "SQLite format 3\u0000 but cut off".toByteArray())
        assertEquals(SupportDownloadOutcome.Network("invalidSQLite"), loadAndEnter(BROKEN_ID))

        // None of the three failed attempts switched the mode or touched the user's rows.
        assertFalse(modeStore.isActive())
        assertEquals(listOf("Своя аптека"), companyNames())
    }

    @Test
    fun swapInterruptedBeforeActivationIsRolledBackAtNextStart() = runBlocking {
        tokens.setToken(SupportCollector.SUPPORT_TOKEN)
        assertEquals(SupportSwapResult.NeedsRestart, loadAndEnter(SupportCollector.SAMPLE_REPORT_ID))
        // The process died after the file swap but before the mode was recorded.
        modeStore.deactivate()
        // Swapping with an inactive mode stands for a process that died between the file swap and
        // recording the mode.
        modeStore.setSwapStage(SupportSwapStage.Swapping)

        // A new opener stands for the next process start; DataModule runs SupportRecoveryRunner
        // against the same files and mode store before the query.
        val nextStart = SqlDelightDatabaseOpener(context, files, logger)
        DataModule.provideWhiteboxDatabase(nextStart, SupportRecoveryRunner(files, modeStore))
        val names = nextStart.guardedDriver.executeQuery(null, "SELECT Name FROM Company", { cursor ->
            QueryResult.Value(buildList { while (cursor.next().value) add(cursor.getString(0)!!) })
        }, 0).value
        assertEquals(listOf("Своя аптека"), names)
        // Recovery resets the stage to None as well as restoring the user's rows.
        assertEquals(SupportSwapStage.None, modeStore.getSwapStage())
    }

    /** A sync client that fails if anything calls it. */
    private fun failingClient(): SyncClient = object : SyncClient {
        override val progress get() = error("sync reached")
        override suspend fun synchronize() = error("sync reached")
        override suspend fun synchronizeInBackground() = error("sync reached")
        override suspend fun lastSync() = error("sync reached")
    }

    private companion object {
        /**
         * Used only as the id under which the corrupt download is served.
         */
        const val BROKEN_ID = "11111111-2222-3333-4444-555555555555"
    }
}
