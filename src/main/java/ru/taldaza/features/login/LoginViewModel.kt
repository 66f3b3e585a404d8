/*
 * Holds the login form state and performs sign-in. Text edits replace fields in a single
 * StateFlow. submit validates the input, sets loading and runs authentication in viewModelScope.
 * On success it records the session and emits a one-shot navigation event; on a HandshakeError it
 * writes a message key, produced by i18nKey, back into the state.
 */
package ru.taldaza.features.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.taldaza.auth.Authenticating
import ru.taldaza.auth.HandshakeError
import ru.taldaza.auth.HandshakeErrorCategory
import ru.taldaza.domain.SessionStore

class LoginViewModel @Inject constructor(
    private val sessionStore: SessionStore,
    private val authClient: Authenticating,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    /**
     * With no replay, an event emitted while nothing collects is dropped; the one-slot buffer lets
     * emit return without waiting for a slow collector.
     */
    private val _navigateToShell = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val navigateToShell: SharedFlow<Unit> = _navigateToShell.asSharedFlow()

    fun onLoginChange(text: String) {
        _uiState.value = _uiState.value.copy(login = text)
    }

    fun onPasswordChange(text: String) {
        _uiState.value = _uiState.value.copy(password = text)
    }

    fun submit() {
        val state = _uiState.value
        // Repeat taps are ignored while a request runs, so this path starts at most one
        // authentication coroutine at a time.
        if (state.isLoading) return
        // Only the login is trimmed: "  user1 " with password " x" authenticates as "user1" with "
        // x".
        val trimmedLogin = state.login.trim()
        if (trimmedLogin.isEmpty() || state.password.isEmpty()) return

        // The previous errorMessageKey is kept, so an old error stays under the overlay until this
        // attempt ends.
        _uiState.value = state.copy(isLoading = true)
        viewModelScope.launch {
            try {
                // On success, isLoading is never reset here, so the controls stay disabled after
                // the navigation event.
                authClient.authenticate(trimmedLogin, state.password)
                sessionStore.markLoggedIn(trimmedLogin)
                _navigateToShell.emit(Unit)
            } catch (e: HandshakeError) {
                // Rereading _uiState.value rather than the captured state keeps any edits made
                // during the request.
                _uiState.value = _uiState.value.copy(isLoading = false, errorMessageKey = i18nKey(e.category))
            }
        }
    }

    companion object {
        /** Категория ошибки != сообщение: возвращает i18n-ключ сообщения. */
        fun i18nKey(category: HandshakeErrorCategory): String = when (category) {
            HandshakeErrorCategory.WRONG_CREDENTIALS -> "auth.error.wrong_credentials"
            HandshakeErrorCategory.IDENTITY_LOCKED -> "auth.error.identity_locked"
            HandshakeErrorCategory.TIMEOUT -> "auth.error.timeout"
            HandshakeErrorCategory.SERVER_ERROR -> "auth.error.server_error"
            HandshakeErrorCategory.NO_NETWORK -> "auth.error.no_network"
        }
    }
}
