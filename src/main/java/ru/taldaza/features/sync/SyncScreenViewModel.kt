package ru.taldaza.features.sync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.taldaza.core.reporting.ErrorCategory
import ru.taldaza.core.reporting.SupportReportContext
import ru.taldaza.core.reporting.SupportReporterAction
import ru.taldaza.domain.FirstSyncMarker
import ru.taldaza.domain.SyncClient
import ru.taldaza.domain.SyncErrorKind
import ru.taldaza.domain.SyncPhase
import ru.taldaza.domain.SyncProgress
import ru.taldaza.domain.SyncResultKind
import ru.taldaza.domain.SyncSnapshot

/**
 * Presentation-only ViewModel for the Sync screen.
 *
 * Subscribes to the domain SyncProgress stream and keeps UI-only flags (firstSync badge,
 * error reason).
 *
 * Lifecycle: the UI calls [start] when the screen comes into view and [stop] on dispose.
 * [start] seeds the state from the last snapshot, collects the `progress` stream and, when the
 * provider supplies one, the coordinated CRM-stage stream. The two streams write disjoint parts
 * of the UI state.
 */
class SyncScreenViewModel @Inject constructor(
    private val syncClient: SyncClient,
    private val firstSyncMarker: FirstSyncMarker,
    // Opens the support report from the sync screen.
    private val supportReporterAction: SupportReporterAction,
    // Source of the coordinated CRM-stage stream; the stream itself may be absent.
    private val stageStreamProvider: SyncStageStreamProvider,
) : ViewModel() {
    private val _uiState = MutableStateFlow(SyncScreenUiState())
    val uiState: StateFlow<SyncScreenUiState> = _uiState.asStateFlow()

    private var subscriptionJob: Job? = null
    private var presenterJob: Job? = null

    /** Failure kind of the latest run; null otherwise. */
    private var ownFailureKind: SyncErrorKind? = null

    /** Set on any Failed event; cleared when a new active run starts. */
    private var sawTerminalFailure = false

    /**
     * In-flight guard for [triggerSync]. Reset in a finally block so a throwing
     * [SyncClient.synchronize] cannot wedge it true.
     */
    private var triggerInFlight: Boolean = false

    /** Pending trailing emit when a progress tick is suppressed by [conflationDelayMs]. */
    private var pendingProgress: SyncProgress? = null

    /** Tail flush job: pushes the trailing state into [_uiState] after [conflationDelayMs]. */
    private var flushJob: Job? = null

    /** Monotonic time (ms) of the previous progress publish. */
    private var lastPublishAtMs: Long? = null

    /** Phase seen on the previous progress tick. */
    private var lastPhase: SyncPhase = SyncPhase.Idle

    /** Number of batches: increments on each entry into Downloading. */
    private var accBatchIndex: Int = 0

    /** Cumulative count of applied items. Only increases within a run. */
    private var accTotalDownloaded: Int = 0

    /** The processed value of the last progress event in the Applying phase. */
    private var applyingProcessedSeen: Int = 0

    /**
     * Minimum interval between publishes of same-phase progress ticks; 0 or less publishes
     * every tick.
     */
    internal var conflationDelayMs: Long = 100L

    /** Monotonic clock (ms) from the JVM nanosecond clock. Used only for conflation intervals. */
    private val nowMs: () -> Long = { System.nanoTime() / 1_000_000L }

    /**
     * Seeds the state from the last snapshot and subscribes to [SyncClient.progress] and the
     * coordinated stage stream. No-op while already subscribed.
     */
    fun start() {
        if (subscriptionJob != null) return
        // Starting from Idle makes the first active event both a phase edge and the start of a new
        // run. A pending event left from before stop is dropped.
        lastPhase = SyncPhase.Idle
        pendingProgress = null
        subscriptionJob =
            viewModelScope.launch {
                // Seed from the snapshot before collecting, so the screen has a state before the
                // first progress event arrives.
                refreshFromSnapshot(syncClient.lastSync())
                syncClient.progress.collect { event ->
                    handleProgressEvent(event)
                    // A terminal phase re-reads the snapshot for the final status.
                    if (event.phase == SyncPhase.Finished || event.phase == SyncPhase.Failed) {
                        // handleProgressEvent has already set lastPhase to this terminal phase. So
                        // the refresh sees an inactive phase and builds the final Error, Locked or
                        // Idle state.
                        refreshFromSnapshot(syncClient.lastSync())
                    }
                }
            }
        // The coordinated stream is optional. When the provider returns null, presenterJob stays
        // null and the presenter fields keep their defaults.
        stageStreamProvider.stream()?.let { stream ->
            presenterJob =
                viewModelScope.launch {
                    stream.collect { event ->
                        handleCoordinatedStageEvent(event)
                    }
                }
        }
    }

    /**
     * Cancels the subscriptions and any pending flush. Safe to call multiple times or before [start].
     */
    fun stop() {
        subscriptionJob?.cancel()
        subscriptionJob = null
        presenterJob?.cancel()
        presenterJob = null
        // The pending trailing event is not flushed on stop. start discards it.
        flushJob?.cancel()
        flushJob = null
    }

    /**
     * Starts a sync cycle and then refreshes the UI from the latest snapshot. Skipped while a
     * sync is shown as running or a previous trigger is still in flight.
     */
    fun triggerSync() {
        // The Syncing check covers a run started elsewhere and seen through progress. The flag
        // covers a trigger whose progress has not arrived yet.
        if (_uiState.value.displayState == SyncDisplayState.Syncing || triggerInFlight) return
        // Set before the launch, so a second call arriving before synchronize returns is skipped.
        triggerInFlight = true
        viewModelScope.launch {
            try {
                val result = syncClient.synchronize()

                // A failure returned here is recorded even if no terminal progress event arrives.
                val kind = result.result
                // Recorded so that refreshFromSnapshot shows Error even if the snapshot or the
                // progress stream never reports this failure.
                if (kind is SyncResultKind.Failed) {
                    ownFailureKind = kind.error
                    sawTerminalFailure = true
                }

                refreshFromSnapshot(syncClient.lastSync())
            } finally {
                // Runs on success, failure result or exception, so later triggers are not blocked.
                triggerInFlight = false
            }
        }
    }

    /** Error-screen Retry: retriggers a sync cycle. */
    fun retry() = triggerSync()

    /** Opens a user-initiated support report with the GENERAL category. */
    fun tapReport() {
        // The category is fixed here and does not depend on the current error reason.
        supportReporterAction.openReport(SupportReportContext.USER_INITIATED, ErrorCategory.GENERAL)
    }

    /**
     * Updates the counters from [event] and publishes it. Phase changes publish at once;
     * same-phase ticks are conflated to at most one publish per [conflationDelayMs].
     */
    internal fun handleProgressEvent(event: SyncProgress) {
        val phaseEdge = event.phase != lastPhase

        // Entering an active phase from a non-active one starts a new run: clear the failure
        // state, the run counters and the presenter stage.
        if (isActive(event.phase) && !isActive(lastPhase)) {
            ownFailureKind = null
            sawTerminalFailure = false
            accBatchIndex = 0
            accTotalDownloaded = 0
            // This also clears crmDeliveryComplete, so a CRM completion from an earlier run does
            // not carry into the new one.
            resetPresenterStage()
        }

        // Count a batch on each entry into Downloading.
        if (event.phase == SyncPhase.Downloading && lastPhase != SyncPhase.Downloading) {
            // Entries are counted, not events. Three Downloading ticks in a row count as one
            // batch.
            accBatchIndex++
        }

        // Accrue only the items processed since the previous Applying tick.
        if (event.phase == SyncPhase.Applying) {
            // Each new Applying stretch restarts its own processed counter. Batch one applying 10
            // then 30, then batch two applying 20, gives a total of 30 + 20 = 50.
            if (lastPhase != SyncPhase.Applying) applyingProcessedSeen = 0
            // Accrue only the growth in processed since the previous Applying tick. For ticks 10,
            // 25, 25 this adds 10, 15 and 0. A lower value adds nothing because of the clamp at
            // zero.
            accTotalDownloaded += (event.processed - applyingProcessedSeen).coerceAtLeast(0)
            applyingProcessedSeen = event.processed
        }

        if (event.phase == SyncPhase.Failed) sawTerminalFailure = true

        lastPhase = event.phase
        pendingProgress = event
        // A phase change always publishes at once, so the label never lags a transition.
        // Same-phase ticks with delay 100 at 0, 40, 90 and 130 ms go like this. 0 publishes, 40
        // schedules a trailing flush, 90 only replaces the pending event, and 130 is due and
        // publishes.
        if (phaseEdge || conflationDelayMs <= 0L || publishIsDue()) {
            flushPendingProgress()
        } else {
            scheduleTrailingFlush()
        }
    }

    private fun publishIsDue(): Boolean {
        val lastPublish = lastPublishAtMs ?: return true
        // With the last publish at 1000 ms, a tick at 1099 is not due and one at 1100 is. With no
        // previous publish, the first tick is always due.
        return nowMs() - lastPublish >= conflationDelayMs
    }

    private fun scheduleTrailingFlush() {
        // At most one trailing flush is pending. Later ticks only overwrite pendingProgress, so
        // the flush carries the newest event.
        if (flushJob != null) return
        flushJob = viewModelScope.launch {
            delay(conflationDelayMs)
            // Cleared first so the cancel inside flushPendingProgress does not target this running
            // job.
            flushJob = null
            flushPendingProgress()
        }
    }

    private fun flushPendingProgress() {
        flushJob?.cancel()
        flushJob = null
        val emitNow = pendingProgress ?: return

        pendingProgress = null
        // Recorded for trailing flushes too, so the next interval is measured from the last actual
        // publish.
        lastPublishAtMs = nowMs()

        // Read at publish time, so a first sync completed mid-stream is reflected on the next
        // publish.
        val firstSync = !firstSyncMarker.hasCompletedFirstSync

        when (emitNow.phase) {
            SyncPhase.FetchingCommands,
            SyncPhase.Downloading,
            SyncPhase.Applying,
            SyncPhase.Uploading,
            SyncPhase.Committing,
            ->
                _uiState.update {
                    it.copy(
                        displayState = SyncDisplayState.Syncing,
                        firstSync = firstSync,
                        progressLabelKey = phaseKey(emitNow.phase),
                        progressCounterKey =
                            when (emitNow.phase) {
                                SyncPhase.Downloading -> "sync.progress.downloaded_counter"
                                SyncPhase.Applying -> "sync.progress.applying_counter"
                                else -> null
                            },
                        downloadedCount = accTotalDownloaded,
                        downloadedBatches = accBatchIndex,
                        // Applying carries the current event's counters; other phases keep the previous ones.
                        applyingProcessed =
                            if (emitNow.phase ==
                                SyncPhase.Applying
                            ) {
                                // Applying counters stay visible through later phases of the run
                                // until the next Applying tick replaces them.
                                emitNow.processed
                            } else {
                                it.applyingProcessed
                            },
                        applyingTotal =
                            if (emitNow.phase ==
                                SyncPhase.Applying
                            ) {
                                emitNow.total
                            } else {
                                it.applyingTotal
                            },
                        errorReasonKey = null,
                        isNetworkError = false,
                        stageState = SyncStageState.Active,
                    )
                }

            // Terminal phases leave displayState, errorReasonKey and stageState unchanged. The
            // snapshot refresh that follows a terminal event sets them.
            SyncPhase.Idle, SyncPhase.Finished, SyncPhase.Failed ->
                _uiState.update {
                    it.copy(
                        firstSync = firstSync,
                        progressLabelKey = null,
                        progressCounterKey = null,
                        downloadedCount = accTotalDownloaded,
                        downloadedBatches = accBatchIndex,
                    )
                }
        }
    }

    /**
     * Builds the sync-owned part of the state from a snapshot. While a run is active only the
     * first-sync flag and the last-sync date are refreshed; otherwise the screen shows Error,
     * Locked or Idle.
     */
    internal fun refreshFromSnapshot(snapshot: SyncSnapshot?) {
        val firstSync = !firstSyncMarker.hasCompletedFirstSync

        // During an active run the progress stream owns displayState and the progress fields. A
        // snapshot read here must not overwrite them with Idle or Error.
        if (isActive(lastPhase)) {
            _uiState.update {
                it.copy(
                    firstSync = firstSync,
                    lastSynced = snapshot?.date,
                )
            }
            return
        }

        // Error precedence is the failure returned by synchronize, then the snapshot's failed
        // outcome, then Unknown when only a Failed progress event was seen.
        val error = ownFailureKind ?: (snapshot?.outcome as? SyncResultKind.Failed)?.error
            ?: if (sawTerminalFailure) SyncErrorKind.Unknown("") else null
        _uiState.update {
            when {
                error != null ->
                    it.copy(
                        displayState = SyncDisplayState.Error,
                        firstSync = firstSync,
                        progressLabelKey = null,
                        progressCounterKey = null,
                        errorReasonKey = reasonKey(error),
                        isNetworkError = error == SyncErrorKind.Network,
                        lastSynced = snapshot?.date,
                        stageState = SyncStageState.Failed,
                    )

                // Locked takes effect only when no error applies. An error keeps the Error screen
                // even before the first sync completes.
                !firstSyncMarker.hasCompletedFirstSync ->
                    it.copy(
                        displayState = SyncDisplayState.Locked,
                        firstSync = true,
                        progressLabelKey = null,
                        progressCounterKey = null,
                        errorReasonKey = null,
                        isNetworkError = false,
                        lastSynced = snapshot?.date,
                        stageState = if (snapshot?.date != null) SyncStageState.Done else SyncStageState.Pending,
                    )

                else ->
                    it.copy(
                        displayState = SyncDisplayState.Idle,
                        firstSync = false,
                        progressLabelKey = null,
                        progressCounterKey = null,
                        errorReasonKey = null,
                        isNetworkError = false,
                        lastSynced = snapshot?.date,
                        stageState = if (snapshot != null) SyncStageState.Done else SyncStageState.Pending,
                    )
            }
        }
    }

    internal fun handleCoordinatedStageEvent(event: SyncCoordinatedStageEvent) {
        when (event) {
            SyncCoordinatedStageEvent.CrmDeliveryComplete ->
                _uiState.update { it.copy(crmDeliveryComplete = true) }
            is SyncCoordinatedStageEvent.Presenter -> handlePresenterStage(event.input)
        }
    }

    /**
     * Updates only the presenter-owned fields of the UI state, so the presenter stream and the
     * sync progress stream never overwrite each other's fields.
     */
    internal fun handlePresenterStage(input: SyncPresenterStageInput) {
        when (input) {
            SyncPresenterStageInput.NotStarted -> resetPresenterStage()

            SyncPresenterStageInput.Checking -> _uiState.update {
                it.copy(
                    presenterStageState = SyncStageState.Active,
                    presenterProgressLabelKey = "sync.phase.presenter.checking",
                    presenterProgressCounterKey = null,
                    presenterErrorReasonKey = null,
                )
            }

            SyncPresenterStageInput.Preparing -> _uiState.update {
                it.copy(
                    presenterStageState = SyncStageState.Active,
                    presenterProgressLabelKey = "sync.phase.presenter.preparing",
                    presenterProgressCounterKey = null,
                    presenterErrorReasonKey = null,
                )
            }

            is SyncPresenterStageInput.Downloading -> _uiState.update {
                it.copy(
                    presenterStageState = SyncStageState.Active,
                    presenterProgressLabelKey = "sync.phase.presenter.downloading",
                    presenterProgressCounterKey = "sync.progress.presenter_counter",
                    presenterDownloaded = input.received.coerceAtMost(input.total),
                    presenterTotal = input.total,
                    presenterVolumeBytes = input.volumeBytes,
                    presenterErrorReasonKey = null,
                )
            }

            SyncPresenterStageInput.Installing -> _uiState.update {
                it.copy(
                    presenterStageState = SyncStageState.Active,
                    presenterProgressLabelKey = "sync.phase.presenter.installing",
                    presenterProgressCounterKey = null,
                    presenterErrorReasonKey = null,
                )
            }

            SyncPresenterStageInput.Done -> _uiState.update {
                it.copy(
                    presenterStageState = SyncStageState.Done,
                    presenterProgressLabelKey = null,
                    presenterProgressCounterKey = null,
                    presenterErrorReasonKey = null,
                )
            }

            is SyncPresenterStageInput.Failed -> _uiState.update {
                it.copy(
                    presenterStageState = SyncStageState.Failed,
                    presenterProgressLabelKey = null,
                    presenterProgressCounterKey = null,
                    presenterErrorReasonKey = presenterReasonKey(input.reason),
                )
            }
        }
    }

    private fun resetPresenterStage() = _uiState.update {
        it.copy(
            presenterStageState = SyncStageState.Pending,
            presenterProgressLabelKey = null,
            presenterProgressCounterKey = null,
            presenterDownloaded = 0,
            presenterTotal = 0,
            presenterVolumeBytes = 0L,
            presenterErrorReasonKey = null,
            crmDeliveryComplete = false,
        )
    }

    private companion object {
        fun isActive(phase: SyncPhase): Boolean = when (phase) {
            SyncPhase.FetchingCommands,
            SyncPhase.Downloading,
            SyncPhase.Applying,
            SyncPhase.Uploading,
            SyncPhase.Committing,
            -> true

            SyncPhase.Idle,
            SyncPhase.Finished,
            SyncPhase.Failed,
            -> false
        }

        fun phaseKey(phase: SyncPhase): String? = when (phase) {
            SyncPhase.FetchingCommands -> "sync.phase.fetching_commands"
            SyncPhase.Downloading -> "sync.phase.downloading"
            SyncPhase.Applying -> "sync.phase.applying"
            SyncPhase.Uploading -> "sync.phase.uploading"
            SyncPhase.Committing -> "sync.phase.committing"
            SyncPhase.Idle,
            SyncPhase.Finished,
            SyncPhase.Failed,
            -> null
        }

        fun reasonKey(kind: SyncErrorKind): String = when (kind) {
            SyncErrorKind.Network -> "sync.error.reason.network"
            SyncErrorKind.AcknowledgementLost -> "sync.error.reason.server"
            SyncErrorKind.RolledBack -> "sync.error.reason.integrity"
            is SyncErrorKind.Unknown -> "sync.error.reason.unknown"
        }

        fun presenterReasonKey(reason: SyncPresenterFailureReason): String = when (reason) {
            SyncPresenterFailureReason.Network -> "sync.error.reason.network"
            SyncPresenterFailureReason.DiskSpace -> "sync.error.reason.disk_space"
            SyncPresenterFailureReason.FileSystem -> "sync.error.reason.storage"
            SyncPresenterFailureReason.UpdateCheckFailed -> "sync.error.reason.update_check"
            SyncPresenterFailureReason.Server -> "sync.error.reason.server"
            SyncPresenterFailureReason.Database,
            SyncPresenterFailureReason.NotLoggedIn,
            -> "sync.error.reason.unknown"
        }
    }
}
