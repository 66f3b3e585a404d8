/*
 * Decides which top-level screen the app shows (splash, login or main) and whether a first-sync
 * gate is shown over the main screen. When the splash is ready, the stored credentials decide
 * between main and login. Login success and debug entry both go to main and set the gate from the
 * first-sync marker, but only login success also starts a sync, and a failed sync opens a support
 * report. Logout wipes credentials, the database and sync metadata, then returns to login.
 */
package ru.taldaza.features.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.taldaza.core.reporting.ErrorCategory
import ru.taldaza.core.reporting.SupportReportContext
import ru.taldaza.core.reporting.SupportReporterAction
import ru.taldaza.core.security.SecureCredentialStore
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.sync.SyncMetadataStore
import ru.taldaza.domain.DatabaseFileProvider
import ru.taldaza.domain.FirstSyncMarker
import ru.taldaza.domain.SessionStore
import ru.taldaza.domain.SyncClient
import ru.taldaza.domain.SyncResultKind

class RootViewModel
    @Inject
    constructor(
        private val sessionStore: SessionStore,
        private val secureCredentialStore: SecureCredentialStore,
        private val databaseFileProvider: DatabaseFileProvider,
        private val databaseHolder: WhiteboxDatabaseHolder,
        private val syncClient: SyncClient,
        private val supportReporterAction: SupportReporterAction,
        private val firstSyncMarker: FirstSyncMarker,
        private val syncMetadataStore: SyncMetadataStore,
    ) : ViewModel() {
        // Stays SPLASH until onSplashReady, onLoginSuccess, enterMainForDebug or onLogout changes
        // it.
        private val _sessionState = MutableStateFlow(SessionState.SPLASH)
        val sessionState: StateFlow<SessionState> = _sessionState.asStateFlow()

        private val _showInitialSyncGate = MutableStateFlow(false)
        val showInitialSyncGate: StateFlow<Boolean> = _showInitialSyncGate.asStateFlow()

        fun onSplashReady() {
            if (secureCredentialStore.isComplete()) {
                // Written before the switch to MAIN, so an observer that reacts to MAIN already
                // reads the updated gate value.
                _showInitialSyncGate.value = !firstSyncMarker.hasCompletedFirstSync
                _sessionState.value = SessionState.MAIN
            } else {
                _sessionState.value = SessionState.LOGIN
            }
        }

        fun onLoginSuccess() {
            _showInitialSyncGate.value = !firstSyncMarker.hasCompletedFirstSync
            _sessionState.value = SessionState.MAIN
            // Only this entry path syncs right away; the splash and debug paths do not.
            triggerSync()
        }

        fun dismissInitialSyncGate() {
            _showInitialSyncGate.value = false
        }

        fun enterMainForDebug() {
            _showInitialSyncGate.value = !firstSyncMarker.hasCompletedFirstSync
            _sessionState.value = SessionState.MAIN
        }

        fun triggerSync() {
            // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared; any result
            // other than Failed is ignored.
            viewModelScope.launch {
                val outcome = syncClient.synchronize()
                if (outcome.result is SyncResultKind.Failed) {
                    supportReporterAction.openReport(
                        SupportReportContext.USER_INITIATED,
                        ErrorCategory.GENERAL,
                    )
                }
            }
        }

        fun onLogout() {
            // Each step is wrapped so that one failure does not skip the rest; clearSession is not
            // wrapped, so its exception would leave both flows unchanged.
            runCatching { secureCredentialStore.wipeAll() }
            runCatching { databaseHolder.closeForReset() }
            // The file is deleted only after the holder has closed the database.
            runCatching { databaseFileProvider.deleteIfExists() }
            sessionStore.clearSession()
            runCatching { firstSyncMarker.reset() }
            runCatching { syncMetadataStore.clear() }
            // Cleared so the next login recomputes the gate from the reset marker.
            _showInitialSyncGate.value = false
            _sessionState.value = SessionState.LOGIN
        }
    }
