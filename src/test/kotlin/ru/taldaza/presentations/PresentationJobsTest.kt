package ru.taldaza.presentations

import android.app.Application
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import app.cash.sqldelight.db.QueryResult
import java.io.File
import java.security.SecureRandom
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.taldaza.app.di.PresentationsModule
import ru.taldaza.app.di.PresentationsUiModule
import ru.taldaza.auth.KeystoreCredentialStore
import ru.taldaza.core.security.StoredCredentials
import ru.taldaza.core.security.StoredKeyInfo
import ru.taldaza.data.appconfig.HardcodedAppConfigProvider
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.diagnostics.NoopDiagnosticLogger
import ru.taldaza.features.presentations.PresentationsScreen
import ru.taldaza.network.http.DefaultUserAgentProvider
import ru.taldaza.network.http.HttpClient
import ru.taldaza.network.http.NoOpNetworkLogger
import ru.taldaza.presentations.engine.PresentationSyncOutcome
import ru.taldaza.presentations.engine.PresentationSyncResult
import ru.taldaza.presentations.storage.PresentationDatabaseBootstrap
import ru.taldaza.presentations.storage.PresentationWebHostReader
import ru.taldaza.stubs.keystore.StandInAndroidKeyStore
import ru.taldaza.stubs.server.StandInServer
import ru.taldaza.stubs.server.StandInTls
import ru.taldaza.stubs.server.StubPresentationService
import ru.taldaza.stubs.server.mountPresentations
import ru.taldaza.sync.engine.ServerRequestExecutor
import ru.taldaza.sync.registry.ServerRequestQueryResult
import ru.taldaza.sync.registry.ServerRequestRow
import ru.taldaza.sync.registry.ServerRequestSettingsPort
import ru.taldaza.sync.registry.ServerRequestSqlPort
import ru.taldaza.sync.registry.ServerRequestType

/**
 * J29–J31, J33 against the stand-in server, with the app's objects built by its own Hilt providers
 * (PresentationsModule / PresentationsUiModule) as the component would build them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PresentationJobsTest {
    // The tab's effects run on the rule's dispatcher (advanced by waitForIdle), not on Compose's process-wide
    // main dispatcher, which an earlier test in the sandbox may leave with a frame Robolectric dropped.
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Assigned in setUp before each test, because the server only exists once started.
     */
    private lateinit var server: StandInServer
    private lateinit var content: StubPresentationService
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Built on first use, which is the commit in setUp, after StandInAndroidKeyStore.install has
     * run.
     */
    private val credentials by lazy { KeystoreCredentialStore(context) }
    private val httpClient = HttpClient(logger = NoOpNetworkLogger(), userAgentProvider = DefaultUserAgentProvider("1.0"))
    /**
     * Discards every message; handed to the web host factory and to the usage log store.
     */
    private val events = object : DiagnosticEventEmitter {
        override fun info(message: String, metadata: Map<String, Any?>?) = Unit
        override fun warn(message: String, metadata: Map<String, Any?>?) = Unit
        override fun error(message: String, metadata: Map<String, Any?>?) = Unit
    }
    /**
     * Lazy, so it is built after setUp. A test that calls run twice, as the first test does,
     * reuses this one engine.
     */
    private val engine by lazy {
        PresentationsModule.providePresentationSyncEngine(context, credentials, HardcodedAppConfigProvider(), httpClient, NoopDiagnosticLogger)
    }

    @Before
    fun setUp() {
        // The trust store and keystore are installed before the server starts and before any
        // credentials are written.
        StandInTls.installAsJvmTrustStore()
        StandInAndroidKeyStore.install()
        server = StandInServer().start()
        content = server.mountPresentations()
        // The gateway host property names this run's server and is cleared again in tearDown.
        System.setProperty("whitebox.gatewayHost", server.gatewayHost)
        // A signed-in device (sign-in itself is J2's test).
        val random = SecureRandom()
        // A fresh random 32-byte key and 16-byte IV per test.
        val device = StandInServer.Device(
            StandInServer.DEFAULT_LOGIN, UUID.randomUUID().toString(),
            ByteArray(32).also(random::nextBytes), ByteArray(16).also(random::nextBytes), "PDA",
        )
        // The same key id, key and IV go into the server's device map and into the stored
        // credentials, so both sides hold one device.
        server.devices[device.keyId] = device
        credentials.commit(StoredCredentials(StoredKeyInfo(device.keyId, device.key, device.iv), ByteArray(0), device.login))
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty("whitebox.gatewayHost")
    }

    /**
     * Resolves a path inside the deployed bundle directory.
     */
    private fun web(path: String) = File(context.filesDir, "presentations/web/$path")

    private fun syncBundle() {
        // The casts throw, and so fail the test, unless the run finished with a Synced outcome;
        // the stub bundle has 5 files.
        val result = runBlocking { engine.run() } as PresentationSyncResult.Finished
        assertEquals(5, (result.outcome as PresentationSyncOutcome.Synced).files)
    }

    private fun composeTab(): WebView {
        // A bare activity is enough: the screen is set as its content with the view model and web
        // host from the UI module's providers.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val vm = PresentationsUiModule.providePresentationsScreenViewModelFactory(
            context, engine, PresentationsUiModule.providePresentationDeploymentReader(context),
        ).create()
        val webHost = PresentationsUiModule.providePresentationsWebHostFactory(context, NoopDiagnosticLogger, events)
        activity.setContent { PresentationsScreen(vm, webHostContent = { webHost(it) }) }
        // Waits for Compose to idle, then looks up the WebView in the activity's decor view.
        return waitOnMain { compose.waitForIdle(); findWebView(activity.window.decorView) }
    }

    private fun usageSentFlags(): List<Long> {
        // The cast throws if the bootstrap does not return Ok; the driver opened here is closed in
        // the finally block.
        val driver = (PresentationDatabaseBootstrap.open(context) as PresentationDatabaseBootstrap.Result.Ok).driver
        return try {
            // One is_sent value per usage_log row, ordered by number; the !! fails on a null flag.
            driver.executeQuery(null, "SELECT is_sent FROM usage_log ORDER BY number", { c ->
                QueryResult.Value(buildList { while (c.next().value) add(c.getLong(0)!!) })
            }, 0).value
        } finally {
            driver.close()
        }
    }

    @Test
    fun syncDeploysTheBundleAndTheTabShowsItsWebHost() {
        syncBundle()
        assertEquals(StubPresentationService.INDEX_HTML, web("index.html").readText())
        // The deployed leaflet must match, byte for byte, the server's file with id 5.
        assertTrue(web("presentation1/files/leaflet.pdf").readBytes().contentEquals(content.files.getValue(5).bytes))
        // The server must have received exactly one client file list, equal to the bundle's list.
        assertEquals(content.bundleList(), content.clientFiles.values.single())
        // The installed list now matches the server's: the next cycle has nothing to do.
        assertEquals(PresentationSyncResult.Finished(PresentationSyncOutcome.NoUpdate), runBlocking { engine.run() })

        val webView = composeTab()
        // The tab loads the bundle from the appassets host, not from a file URL.
        assertEquals("https://appassets.androidplatform.net/index.html", shadowOf(webView).lastLoadedUrl)
        // The WebViewClient answers the loaded URL from the deployed files, so the served body
        // must equal the stub's index.html.
        val served = shadowOf(webView).webViewClient.shouldInterceptRequest(webView, testWebRequest(shadowOf(webView).lastLoadedUrl))
        assertEquals(StubPresentationService.INDEX_HTML, served!!.data.readBytes().toString(Charsets.UTF_8))
    }

    /** Recording through the tab's bridge and the upload by a sync are PresentationsAppTest's; here the sent mark. */
    @Test
    fun uploadedUsageIsMarkedSentAndNotUploadedAgain() {
        syncBundle()
        val reader = PresentationWebHostReader(context.filesDir, { PresentationDatabaseBootstrap.open(context) })
        reader.recordUsage("""{"logType":"slide","presentation":"1","slide":2}""")
        // A page that reports plain text gets it uploaded as a JSON string, so the batch stays JSON.
        reader.recordUsage("slide opened")
        val uploader = PresentationsModule.provideUsageStatisticUploader(
            context, credentials, HardcodedAppConfigProvider(), httpClient,
            PresentationsModule.provideUsageLogStore(events), NoopDiagnosticLogger,
        )
        // Two runs: the first uploads both rows and marks them sent; the second must find nothing
        // to send.
        runBlocking { uploader.run() }
        runBlocking { uploader.run() }

        // Exactly one upload reached the server, which shows that the second run sent nothing.
        assertEquals(1, content.usageUploads.size)
        val uploaded = JSONArray(content.usageUploads.single().usageStatistic)
        assertEquals(2, uploaded.getJSONObject(0).getJSONObject("logData").getInt("slide"))
        // The plain-text record arrives as a JSON string in logData, not as an object.
        assertEquals("slide opened", uploaded.getJSONObject(1).getString("logData"))
        // Both usage_log rows, in number order, end with is_sent set to 1.
        assertEquals(listOf(1L, 1L), usageSentFlags())
    }

    @Test
    fun verifyCommandReportsInstalledFileCounts() {
        syncBundle()
        // After the sync one file's content is changed and another file is deleted, so that
        // verification finds one of each kind of fault.
        web("presentation1/slide2.html").writeText("changed")
        web("presentation1/files/leaflet.pdf").delete()
        val executor = ServerRequestExecutor(
            object : ServerRequestSqlPort { override fun query(sql: String) = ServerRequestQueryResult(emptyList(), emptyList()) },
            object : ServerRequestSettingsPort { override fun upsertServerSetting(code: Int, data: String) = Unit },
            PresentationsModule.providePresentationVerifying(context),
        )
        val outcome = executor.execute(ServerRequestRow(1, ServerRequestType.PRESENTATION_FILES_VERIFICATION.raw, null), 0L)
        // Worked counts: 5 installed files, slide2.html has a wrong hash, leaflet.pdf is absent,
        // which leaves 5 − 1 − 1 = 3 correct.
        assertEquals(
            """{"totalCount": 5, "correctCount": 3, "wrongHashCount": 1, "absentCount": 1}""",
            outcome.result,
        )
    }
}
