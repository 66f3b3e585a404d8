/*
 * Drives `LoginViewModel` through a real `AuthClient` over HTTPS to a local `StandInServer`, with
 * the JVM trust store and Android key store installed before each test. The tests observe results
 * through the session double's flag, the `KeystoreCredentialStore`, the SQLDelight identity store
 * and the server's list of received requests. The second test first swaps in a credential store
 * whose write fails after a successful handshake, then checks that the identity is left empty and
 * that a later sign-in with a working store succeeds.
 */
package ru.taldaza.auth

import android.app.Application
import android.os.Looper
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import ru.taldaza.data.sync.SqlDelightSyncIdentityStore
import ru.taldaza.diagnostics.NoopDiagnosticLogger
import ru.taldaza.domain.AppConfigProvider
import ru.taldaza.domain.AppConfigSnapshot
import ru.taldaza.domain.AppTab
import ru.taldaza.domain.AppTheme
import ru.taldaza.domain.FeatureFlags
import ru.taldaza.domain.SessionStore
import ru.taldaza.features.login.LoginViewModel
import ru.taldaza.network.crypto.JavaMessageDigestHasher
import ru.taldaza.network.crypto.JavaxRSACipher
import ru.taldaza.network.http.DefaultUserAgentProvider
import ru.taldaza.network.http.HttpClient
import ru.taldaza.network.http.NoOpNetworkLogger
import ru.taldaza.stubs.keystore.StandInAndroidKeyStore
import ru.taldaza.stubs.server.StandInServer
import ru.taldaza.stubs.server.StandInTls
import ru.taldaza.testing.AppDb

/**
 * J2's error paths: LoginViewModel → AuthClient (wired as AuthModule wires it) against the stand-in server refuses a
 * wrong password and an empty field, and gives the identity back when the credentials can't be stored (the sign-in
 * itself runs from the app's start in every app-level test). The session store and app config are doubles.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignInTest {
    private lateinit var server: StandInServer
    private lateinit var store: KeystoreCredentialStore
    /**
     * JUnit 4 builds a new instance for each test method, so `db`, `identity` and the session
     * double are fresh in each test.
     */
    private val db = AppDb()
    private val identity = SqlDelightSyncIdentityStore(db.opener, db.holder)
    /**
     * `clearSession` leaves `login` as it was, so only `isLoggedIn` matters. `submitAndWait` also
     * polls that flag to stop waiting once a sign-in succeeds.
     */
    private val session = object : SessionStore {
        override var isLoggedIn = false
        override var login: String? = null
        override fun markLoggedIn(login: String?) { isLoggedIn = true; this.login = login }
        override fun clearSession() { isLoggedIn = false }
    }

    @Before
    fun setUp() {
        // Both installs run before the server starts and before the credential store is built, so
        // the HTTP client and the store find them in place.
        StandInTls.installAsJvmTrustStore()
        StandInAndroidKeyStore.install()
        server = StandInServer().start()
        store = KeystoreCredentialStore(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.close()

    private fun viewModel(): LoginViewModel {
        // Everything is built anew on each call, and `store` is read at that moment. Reassigning
        // `store` later therefore changes only view models built afterwards, which the second test
        // relies on.
        val httpClient = HttpClient(logger = NoOpNetworkLogger(), userAgentProvider = DefaultUserAgentProvider("1.0"))
        val authClient = AuthClient(
            HttpClientAuthTransport(httpClient), JavaxRSACipher(), JavaMessageDigestHasher(), ClientKeyPairGenerator(),
            store, identity, TestAppConfig(server.gatewayHost), NoopDiagnosticLogger,
        )
        return LoginViewModel(session, authClient)
    }

    private fun LoginViewModel.submitAndWait(login: String, password: String) {
        onLoginChange(login)
        onPasswordChange(password)
        submit()
        // Polls for up to 60 s, idling the main looper every 20 ms so that work posted there runs.
        // It stops when loading ends or the session flips; if `submit` never set loading, it
        // returns at once. On timeout it returns silently and leaves the failure to the
        // assertions.
        val deadline = System.currentTimeMillis() + 60_000
        while (uiState.value.isLoading && !session.isLoggedIn && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun wrongPasswordShowsWrongCredentialsAndEmptyFieldIsRefused() {
        val vm = viewModel()
        vm.submitAndWait(StandInServer.DEFAULT_LOGIN, "wrong")
        // A wrong password leaves nothing behind: no stored credentials and an empty identity.
        assertEquals("auth.error.wrong_credentials", vm.uiState.value.errorMessageKey)
        assertFalse(session.isLoggedIn)
        assertNull(store.retrieve())
        assertEquals("", identity.currentIdentity())

        // The request count is taken first. An unchanged count, with loading already off, shows
        // the empty password was refused before anything was sent.
        val requests = server.received.size
        vm.submitAndWait(StandInServer.DEFAULT_LOGIN, "")
        assertFalse(vm.uiState.value.isLoading)
        assertEquals(requests, server.received.size)
    }

    @Test
    fun failedCredentialWriteReleasesTheIdentitySoTheNextSignInSucceeds() {
        val app = RuntimeEnvironment.getApplication()
        // A plain file named `not-a-folder` is passed as the store's second argument. This makes
        // the credential write fail after the server has accepted the login.
        store = KeystoreCredentialStore(app, File(app.filesDir, "not-a-folder").apply { writeText("") })
        val vm = viewModel()
        vm.submitAndWait(StandInServer.DEFAULT_LOGIN, StandInServer.DEFAULT_PASSWORD)
        assertEquals("auth.error.server_error", vm.uiState.value.errorMessageKey)
        // The identity is empty again, so the retry below with a working store is not blocked by
        // the failed attempt.
        assertEquals("", identity.currentIdentity())

        store = KeystoreCredentialStore(app)
        viewModel().submitAndWait(StandInServer.DEFAULT_LOGIN, StandInServer.DEFAULT_PASSWORD)
        assertTrue(session.isLoggedIn)
    }

    /**
     * `gatewayHost` points `AuthClient` at the running server; the remaining values are fixed and
     * only complete the interface.
     */
    private class TestAppConfig(override val gatewayHost: String) : AppConfigProvider {
        override val brandName = "Acme"
        override val appTitle = "Acme CRM"
        override val tabsEnabled = setOf(AppTab.SETTINGS)
        override val defaultTheme = AppTheme.SYSTEM
        override val featureFlags = FeatureFlags(advancedSearchEnabled = false, showInactiveToggle = false)
        override val supportReportEndpoint = "https://localhost/ReportCollector/api/upload"
        override val supportEmail = "clm@acme.example"
        override val supportEmailCC = emptyList<String>()
        override val networkObfuscationEnabled = false
        override fun observe(): Flow<AppConfigSnapshot> = flowOf(currentSnapshot())
    }
}
