package ru.taldaza.features.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.taldaza.data.reset.FactoryResetOrchestrator
import ru.taldaza.domain.AppTheme
import ru.taldaza.domain.AppVersionProvider
import ru.taldaza.domain.SessionStore
import ru.taldaza.domain.UserPreferencesStore
import ru.taldaza.domain.support.SupportEntryGesture

class SettingsViewModel
    @Inject
    constructor(
        private val userPreferencesStore: UserPreferencesStore,
        private val sessionStore: SessionStore,
        appVersionProvider: AppVersionProvider,
        private val factoryResetOrchestrator: FactoryResetOrchestrator,
    ) : ViewModel() {
        // Seeded from the stores so state holds real values before the first observed snapshot.
        private val _state =
            MutableStateFlow(
                SettingsUiState(
                    theme = userPreferencesStore.getTheme(),
                    locale = userPreferencesStore.getLocale(),
                    login = sessionStore.login,
                    marketingVersion = appVersionProvider.marketingVersion,
                ),
            )
        val state: StateFlow<SettingsUiState> = _state.asStateFlow()

        // Hidden support-entry gesture taps. Mutable state owned by the ViewModel;
        // the rule itself lives in `SupportEntryGesture`.
        private var taps = 0
        private var lastTapAt: Long? = null

        /**
         * Observe the preferences flow and keep `theme`/`locale` in sync with every
         * emitted snapshot. `launchIn(viewModelScope)` ties the collection to the
         * ViewModel's lifetime, so no manual cancel is needed.
         */
        init {
            userPreferencesStore
                .observe()
                .onEach { snapshot ->
                    _state.update { it.copy(theme = snapshot.theme, locale = snapshot.locale) }
                }.launchIn(viewModelScope)
        }

        /** Records one version tap; opens the support sheet once the gesture triggers. */
        fun onVersionTap() {
            val now = System.currentTimeMillis()
            val step = SupportEntryGesture.register(taps, lastTapAt, now)
            // The count comes from the gesture rule and is not incremented here.
            taps = step.count
            // Stored on every tap, triggered or not, so the next gap is measured from this tap.
            lastTapAt = now
            if (step.triggered) _state.update { it.copy(showSupport = true) }
        }

        /** Dismiss the support sheet. */
        fun dismissSupport() {
            _state.update { it.copy(showSupport = false) }
        }

        fun setTheme(theme: AppTheme) {
            userPreferencesStore.setTheme(theme)
            // Updated directly so the UI changes without waiting for the observe() emission in
            // init.
            _state.update { it.copy(theme = theme) }
        }

        fun setLocale(locale: String?) {
            userPreferencesStore.setLocale(locale)
            _state.update { it.copy(locale = locale) }
        }

        /** Open the two-step confirmation flow from a fresh tap on the Logout button. */
        fun tapLogout() {
            _state.update { it.copy(logoutStep = LogoutStep.Step1) }
        }

        /** Dismiss the logout confirmation dialog. */
        fun cancelLogout() {
            _state.update { it.copy(logoutStep = LogoutStep.Idle) }
        }

        /** Advance from Step 1 to Step 2. */
        fun confirmStep1() {
            // Ignored unless at Step1, so Step2 is reachable only through Step1.
            if (_state.value.logoutStep == LogoutStep.Step1) _state.update { it.copy(logoutStep = LogoutStep.Step2) }
        }

        /**
         * Run the factory reset orchestrator and surface completion to the caller.
         * Any failure is swallowed by `runCatching`, so completion is always reported.
         */
        fun confirmLogoutAndReset(onResetCompleted: () -> Unit) {
            // Accepted only from Step2 and while no reset is running, so a repeated confirm cannot
            // start a second reset.
            if (_state.value.logoutStep != LogoutStep.Step2 || _state.value.isResetting) return
            // These flags are set before launching, so the guard above already blocks a tap that
            // arrives before the coroutine starts.
            _state.update { it.copy(logoutStep = LogoutStep.Idle, isResetting = true) }
            viewModelScope.launch {
                runCatching { factoryResetOrchestrator.run() }
                // Cleared before the callback, so the caller already sees isResetting as false
                // when onResetCompleted runs.
                _state.update { it.copy(isResetting = false) }
                onResetCompleted()
            }
        }
    }
