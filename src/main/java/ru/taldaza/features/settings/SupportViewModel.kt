package ru.taldaza.features.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.taldaza.core.security.SupportTokenStore
import ru.taldaza.domain.support.SupportDbSwapping
import ru.taldaza.domain.support.SupportDownloadError
import ru.taldaza.domain.support.SupportDownloadOutcome
import ru.taldaza.domain.support.SupportModeStore
import ru.taldaza.domain.support.SupportReportDownloading
import ru.taldaza.domain.support.SupportReportIdValidator
import ru.taldaza.domain.support.SupportSwapResult

/**
 * Экран поддержки: сохранение токена, загрузка отчёта по номеру с заменой БД
 * (вход в режим поддержки) и выход из режима поддержки.
 */
@HiltViewModel
class SupportViewModel @Inject constructor(
    private val tokenStore: SupportTokenStore,
    private val downloader: SupportReportDownloading,
    private val swapper: SupportDbSwapping,
    private val modeStore: SupportModeStore,
) : ViewModel() {

    private val _state = MutableStateFlow(initialState())
    val state: StateFlow<SupportUiState> = _state.asStateFlow()

    /** Одноразовое событие: требуется перезапуск приложения. */
    private val _restartRequested = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    /**
     * With replay 0, an event emitted while nothing collects is dropped; the one-slot buffer only
     * lets tryEmit succeed without suspending while a collector is slow.
     */
    val restartRequested: SharedFlow<Unit> = _restartRequested.asSharedFlow()

    /**
     * The stores are read once, at construction; later changes to them do not reach the state.
     */
    private fun initialState(): SupportUiState {
        val hasToken = tokenStore.token() != null
        return SupportUiState(
            hasToken = hasToken,
            showTokenEditor = !hasToken,
            isActive = modeStore.isActive(),
            activeReportId = modeStore.getReportId(),
        )
    }

    /** Ввод/правка токена. */
    fun onTokenTextChange(value: String) = _state.update { it.copy(tokenText = value) }

    /** Ввод номера отчёта. */
    fun onReportIdTextChange(value: String) = _state.update { it.copy(reportIdText = value, reportIdInvalid = false) }

    /**
     * Сохраняет токен в хранилище. При ошибке записи состояние не меняется:
     * поле ввода сохраняет текст, а токен не считается сохранённым.
     */
    fun saveToken() {
        val text = _state.value.tokenText.trim()
        // Whitespace-only input is ignored, and the field keeps its text.
        if (text.isEmpty()) return
        runCatching { tokenStore.setToken(text) }.onFailure { return }
        _state.update { it.copy(tokenText = "", showTokenEditor = false, hasToken = true) }
    }

    /** Смена уже сохранённого токена. Показывает пустое поле ввода. */
    fun beginChangeToken() = _state.update { it.copy(tokenText = "", showTokenEditor = true) }

    /**
     * «Загрузить базу» — только проверка ввода: при корректном номере отчёта и наличии токена
     * открывает подтверждение [SupportConfirm.SWAP], иначе помечает ошибку ввода.
     * Саму загрузку запускает [confirmSwap].
     */
    fun requestLoad() {
        val valid = SupportReportIdValidator.isValid(_state.value.reportIdText)
        if (!valid || !_state.value.hasToken) {
            // With a valid id but no token, errors are cleared and no dialog opens.
            _state.update { it.copy(reportIdInvalid = !valid, downloadError = null, enterFailed = false) }
            return
        }
        _state.update { it.copy(downloadError = null, reportIdInvalid = false, enterFailed = false, confirm = SupportConfirm.SWAP) }
    }

    /** Подтверждённая замена: закрывает диалог и запускает [loadAndEnter]. */
    fun confirmSwap() {
        // Диалог закрывается сразу, ещё до загрузки файла.
        _state.update { it.copy(confirm = null) }
        // The launched load is cancelled together with the ViewModel.
        viewModelScope.launch { loadAndEnter() }
    }

    /**
     * Скачивает отчёт по введённому номеру и входит в режим поддержки: при успехе запрашивает
     * перезапуск, иначе показывает ошибку загрузки или неудачной замены.
     */
    suspend fun loadAndEnter() {
        // Read once when the coroutine starts; the same trimmed id goes to both the download and
        // the swap.
        val reportId = _state.value.reportIdText.trim()
        _state.update { it.copy(isLoading = true, downloadError = null, enterFailed = false) }
        val outcome = downloader.download(reportId)
        // Loading is cleared before the swap, so the swap itself runs with loading set to false.
        _state.update { it.copy(isLoading = false) }
        when (outcome) {
            is SupportDownloadOutcome.Success ->
                when (swapper.enter(outcome.file.path, reportId)) {
                    SupportSwapResult.NeedsRestart -> _restartRequested.tryEmit(Unit)
                    is SupportSwapResult.Failed -> _state.update { it.copy(enterFailed = true) }
                }
            else -> _state.update { it.copy(downloadError = SupportDownloadError.from(outcome)) }
        }
    }

    /** Открывает подтверждение выхода из режима поддержки. */
    fun requestExit() = _state.update { it.copy(confirm = SupportConfirm.EXIT) }

    /** Выход из режима поддержки: при успехе запрашивает перезапуск, при неудаче показывает exitFailed. */
    fun confirmExit() {
        _state.update { it.copy(exitFailed = false, confirm = null) }
        // Runs on the calling thread, not in a coroutine like the swap in loadAndEnter.
        val result = swapper.exit()
        if (result == SupportSwapResult.NeedsRestart) {
            _restartRequested.tryEmit(Unit)
            return
        }
        // Works like an exhaustive when: any result other than NeedsRestart or Failed throws.
        if (result !is SupportSwapResult.Failed) throw NoWhenBranchMatchedException()
        _state.update { it.copy(exitFailed = true) }
    }

    /** Закрыть любое подтверждение. */
    fun cancelConfirm() = _state.update { it.copy(confirm = null) }

    /** Подсадка статус-полей загрузки и ошибки для снимков экрана. */
    internal fun applyStatusForSnapshot(loading: Boolean = false, error: SupportDownloadError? = null) {
        _state.update { it.copy(isLoading = loading, downloadError = error) }
    }

}
