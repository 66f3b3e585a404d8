package ru.taldaza.features.presentations

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.taldaza.presentations.engine.PresentationSyncState

/**
 * Вкладка «Презентации» — решает и обновляет режим отображения по событиям доставки:
 *  - [PresentationsDisplayMode.Placeholder] с [PlaceholderStatus] — простой, ошибка или идущая
 *    синхронизация;
 *  - [PresentationsDisplayMode.Web] — `index.html` лежит на устройстве И последняя сессия
 *    раскатала файлы; тогда показывается [webIndexUrl].
 *
 * Всё в виде [StateFlow] [displayMode]. Статус доставки приходит готовым потоком состояний через
 * [presenterProgress]; объём цикла берётся из [cycleVolumeBytes].
 */
class PresentationsScreenViewModel(
    private val webIndexExists: suspend () -> Boolean,
    private val lastSessionDeployed: suspend () -> Boolean,
    private val webIndexUrl: () -> String,
    private val cycleVolumeBytes: suspend () -> Long = { 0L },
    private val presenterProgress: () -> Flow<PresentationSyncState>,
) {
    /** Последний наблюдённый терминальный исход доставки, передаваемый в [reevaluate]. */
    enum class StreamTerminal { Idle, Finished, Failed }

    // Starts as the idle placeholder until the first reevaluate completes.
    private val _displayMode =
        MutableStateFlow<PresentationsDisplayMode>(PresentationsDisplayMode.Placeholder(PlaceholderStatus.Idle))
    val displayMode: StateFlow<PresentationsDisplayMode> = _displayMode.asStateFlow()

    private var subscriptionJob: Job? = null

    /** Последний объём цикла, захваченный на не-терминальной фазе; переносится на прогресс загрузки. */
    private var lastVolumeBytes: Long = 0L

    /** Подписывается на [presenterProgress] и передаёт каждое состояние в [handle]. Повторный вызов ничего не делает. */
    fun start(scope: CoroutineScope) {
        // A second call is ignored even with a different scope; call stop first to resubscribe.
        if (subscriptionJob != null) return
        subscriptionJob = scope.launch {
            // Первичное вычисление до первого progress-события.
            reevaluate(streamStatus = null)
            // Runs until the scope is cancelled or stop is called. The initial reevaluate lets the
            // screen show Web before any progress event arrives.
            presenterProgress().collect { state -> handle(state) }
        }
    }

    /** Отменяет подписку. */
    fun stop() {
        subscriptionJob?.cancel()
        // Clearing the job is what lets a later start subscribe again.
        subscriptionJob = null
    }

    /**
     * Обрабатывает одно прогресс-событие цикла. Терминальные исходы ([PresentationSyncState.Idle],
     * [PresentationSyncState.Finished], [PresentationSyncState.Failed]) пере-вычисляют режим через
     * [reevaluate]; остальные фазы показывают плейсхолдер синхронизации с ключом фазы из [phaseKey].
     */
    suspend fun handle(state: PresentationSyncState) {
        when (state) {
            is PresentationSyncState.Idle -> reevaluate(streamStatus = StreamTerminal.Idle)
            is PresentationSyncState.CheckingUpdate,
            is PresentationSyncState.SendingClientFiles,
            is PresentationSyncState.RequestingParts,
            is PresentationSyncState.Assembling,
            is PresentationSyncState.SwappingFolders,
            is PresentationSyncState.ReportingComplete,
                -> {
                // Re-read on every non-terminal phase. DownloadingParts reuses this value, so it
                // is 0, or the last captured value, if downloading is the first phase seen.
                lastVolumeBytes = cycleVolumeBytes()
                _displayMode.value = PresentationsDisplayMode.Placeholder(
                    PlaceholderStatus.Syncing(phaseKey(state), 0, 0, lastVolumeBytes),
                )
            }
            is PresentationSyncState.DownloadingParts ->
                _displayMode.value = PresentationsDisplayMode.Placeholder(
                    PlaceholderStatus.Syncing(
                        phaseKey(state),
                        state.received,
                        state.total,
                        lastVolumeBytes,
                    ),
                )
            is PresentationSyncState.Finished -> reevaluate(streamStatus = StreamTerminal.Finished)
            is PresentationSyncState.Failed -> reevaluate(streamStatus = StreamTerminal.Failed)
        }
    }

    /**
     * Вычисляет режим: [PresentationsDisplayMode.Web], когда `index.html` есть на устройстве и
     * последняя сессия раскатала файлы; иначе плейсхолдер — с ошибкой после
     * [StreamTerminal.Failed], в остальных случаях простой.
     */
    suspend fun reevaluate(streamStatus: StreamTerminal?) {
        // Both checks run on every call, in order, even when the index is missing.
        val indexExists = webIndexExists()
        val deployed = lastSessionDeployed()
        // When both checks pass, Web wins over the stream outcome, so even a Failed cycle shows
        // Web.
        if (indexExists && deployed) {
            _displayMode.value = PresentationsDisplayMode.Web(webIndexUrl())
            return
        }
        // Null, meaning no terminal state was seen yet, is treated like Idle. Only Failed yields
        // the error placeholder.
        _displayMode.value = when (streamStatus) {
            StreamTerminal.Failed ->
                PresentationsDisplayMode.Placeholder(PlaceholderStatus.Failed("presentations.empty.failed"))
            null, StreamTerminal.Idle, StreamTerminal.Finished ->
                PresentationsDisplayMode.Placeholder(PlaceholderStatus.Idle)
        }
    }

    // phaseKey maps terminal states to the preparing key, though handle never passes them here.
    private companion object {
        /** Ключ локализации фазы синхронизации для состояния доставки; текст резолвится в UI-слое. */
        fun phaseKey(state: PresentationSyncState): String = when (state) {
            is PresentationSyncState.CheckingUpdate -> "sync.phase.presenter.checking"
            is PresentationSyncState.SendingClientFiles,
            is PresentationSyncState.RequestingParts,
            -> "sync.phase.presenter.preparing"
            is PresentationSyncState.DownloadingParts -> "sync.phase.presenter.downloading"
            is PresentationSyncState.Assembling,
            is PresentationSyncState.SwappingFolders,
            is PresentationSyncState.ReportingComplete,
            -> "sync.phase.presenter.installing"
            is PresentationSyncState.Idle,
            is PresentationSyncState.Finished,
            is PresentationSyncState.Failed,
            -> "sync.phase.presenter.preparing"
        }
    }
}
