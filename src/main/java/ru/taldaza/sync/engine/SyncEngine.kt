/*
 * Runs a synchronization cycle under a mutex, batch number by batch number. For each number it
 * fetches and runs server commands, polls for a download, then decodes and integrity-checks it. It
 * resolves each operation, applies them in one transaction with a savepoint per record, runs
 * pending server requests and scans local changes. It then uploads the processed entries with
 * those changes and commits the new version numbers. Counters and numbers live in a CycleState
 * shared by the main pass and an optional extra pass that a freshness gate triggers; the extra
 * pass is rolled back in memory if it fails.
 */
package ru.taldaza.sync.engine

import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.domain.SyncClient
import ru.taldaza.domain.SyncErrorKind
import ru.taldaza.domain.SyncOutcome
import ru.taldaza.domain.SyncPhase
import ru.taldaza.domain.SyncProgress
import ru.taldaza.domain.SyncResultKind
import ru.taldaza.domain.SyncSnapshot
import ru.taldaza.network.SyncTransport
import ru.taldaza.network.http.SyncException
import ru.taldaza.network.payload.DownloadBatchStream
import ru.taldaza.sync.codec.ChangeNode
import ru.taldaza.sync.codec.ProcessedCommand
import ru.taldaza.sync.codec.StatusAck
import ru.taldaza.sync.codec.StatusWriter
import ru.taldaza.sync.codec.SyncEnvelopeDecoder
import ru.taldaza.sync.codec.SyncHeader
import ru.taldaza.sync.codec.SyncMessage
import ru.taldaza.sync.codec.SyncOperation
import ru.taldaza.sync.codec.SyncRequest
import ru.taldaza.sync.conflict.ApplyStampNormalizer
import ru.taldaza.sync.conflict.ConflictDecision
import ru.taldaza.sync.conflict.ConflictResolver
import ru.taldaza.sync.conflict.StatusAckDecision
import ru.taldaza.sync.conflict.StatusAckProcessor
import ru.taldaza.sync.conflict.WriteOp
import ru.taldaza.sync.registry.ClientOwnedTables
import ru.taldaza.sync.registry.ImportContext
import ru.taldaza.sync.registry.NoOpSyncDriftLogger
import ru.taldaza.sync.registry.RecordApplyResult
import ru.taldaza.sync.registry.RecordImporterRegistry
import ru.taldaza.sync.registry.RecordSkipReason
import ru.taldaza.sync.registry.RecordWriteOp
import ru.taldaza.sync.registry.RecordWriting
import ru.taldaza.sync.registry.RouteOutcome
import ru.taldaza.sync.registry.SyncDriftLogger
import ru.taldaza.sync.registry.SyncRecordScanning
import ru.taldaza.sync.resolve.ResolvedOp
import ru.taldaza.sync.resolve.SyncApplyResolver
import ru.taldaza.sync.resolve.SyncResultCode
import ru.taldaza.sync.scan.LocalChangeScanner

/**
 * Runs the sync cycle batch by batch: fetch server commands → download → decode → apply → upload → commit.
 *
 * `currentNumber`/`lastSuccessNumber`/`lastPreSuccessNumber` are committed to the [SyncCommitStore] only
 * after the batch has been downloaded, applied and uploaded; any earlier failure leaves them unchanged.
 */
class SyncEngine(
    private val transport: SyncTransport,
    private val registry: RecordImporterRegistry,
    private val applyTransaction: SyncApplyTransaction,
    private val commitStore: SyncCommitStore,
    private val decoder: SyncEnvelopeDecoder = SyncEnvelopeDecoder(),
    private val conflictResolver: ConflictResolver = ConflictResolver(),
    private val statusWriter: StatusWriter = StatusWriter(),
    private val recordLookup: SyncRecordLookup = EmptyRecordLookup,
    private val statusAckProcessor: StatusAckProcessor = StatusAckProcessor(),
    private val statusWriteBack: SyncStatusWriteBack = EmptyStatusWriteBack,
    private val driftLogger: SyncDriftLogger = NoOpSyncDriftLogger,
    /**
     * Optional per-cycle resolver factory. When non-null, [synchronize] calls it ONCE at the start of
     * the cycle, uses the built resolver to [SyncApplyResolver.resolve] every downloaded New/Modify/Delete
     * [SyncOperation] before it is applied, and calls [SyncApplyResolver.persistCursor] after each
     * successful pass.
     *
     * `null` (the default) skips the resolve step.
     */
    private val resolverFactory: (suspend () -> SyncApplyResolver)? = null,
    /**
     * Локальный скан изменений (пуш). Если задан — на каждом батче до `uploadBatch` собирает
     * локальные изменения и отправляет их вместе с request. Null (дефолт) — пуш не делается.
     */
    private val scanning: SyncRecordScanning? = null,
    /** Исполняет серверные команды, полученные перед загрузкой батча. */
    private val serverCommandRunner: ServerCommandRunner? = null,
    /** Исполняет прилетевший ServerRequest между батчами. */
    private val serverRequestRunner: ServerRequestRunner? = null,
    private val params: SyncSessionParams,
    private val pollPolicy: EmptyDownloadPollPolicy = EmptyDownloadPollPolicy.PRODUCTION,
    private val freshness: SyncFreshnessConfig? = null,
    /**
     * Число операций, применяемых за один чанк внутри батч-транзакции;
     * значение <= 0 — весь батч одним чанком.
     */
    private val applyChunkSize: Int = DEFAULT_APPLY_CHUNK_SIZE,
    private val logger: DiagnosticLogger? = null,
) : SyncClient {

    /**
     * Serializes cycles: a second synchronize or synchronizeInBackground call suspends here until
     * the running cycle returns, so two cycles never share a CycleState or interleave commits.
     */
    private val mutex = Mutex()
    /**
     * The extra buffer lets emit use the non-suspending tryEmit. Once 64 values are pending for a
     * slow collector, tryEmit returns false and that update is lost. With no collector, updates
     * are not kept.
     */
    private val progressFlow = MutableSharedFlow<SyncProgress>(extraBufferCapacity = 64)

    override val progress: Flow<SyncProgress> = progressFlow.asSharedFlow()

    /**
     * Reads whatever persistLastSync wrote last, which covers both the success path and the failed
     * mark written by fail.
     */
    override suspend fun lastSync(): SyncSnapshot? = commitStore.lastSync()

    /**
     * Background runs take the same mutex-guarded path, so they queue behind a foreground
     * synchronize rather than running beside it.
     */
    override suspend fun synchronizeInBackground(): SyncOutcome = synchronize()

    /**
     * Returns Partial when any record failed, otherwise Success, with the cycle totals. If a
     * main-pass stage breaks, it returns Failed with that stage's error kind.
     */
    override suspend fun synchronize(): SyncOutcome {
        return mutex.withLock {
            logger?.info("sync.cycle.start", LOG_TAG, mapOf("login" to params.login, "pdaKey" to params.pdaKey))
            val current = try {
                commitStore.currentState()
            } catch (t: Throwable) {
                // A failed state read ends the cycle before any network call; fail persists a
                // Failed mark with version number 0 and emits Failed.
                return fail(SyncErrorKind.RolledBack, 0, 0, 0, 0)
            }
            // Мутабельное состояние цикла вынесено в [CycleState] — основной цикл и
            // опциональный extra cycle используют один и тот же loop.
            val state = CycleState(
                currentNumber = current?.currentNumber ?: 0,
                lastSuccessNumber = current?.lastSuccessNumber ?: 0,
                lastPreSuccessNumber = current?.lastPreSuccessNumber ?: 0,
            )

            // The resolver is built once and reused by both passes. A throwing factory fails the
            // cycle as RolledBack before any batch is fetched.
            val resolver = try { resolverFactory?.invoke() } catch (t: Throwable) {
                return fail(SyncErrorKind.RolledBack, 0, 0, 0, 0)
            }

            // Standard cycle. [runMultiBatchLoop] возвращает null при success
            // либо ненулевой [SyncOutcome] при fail.
            val firstFailure = runMultiBatchLoop(state, resolver, extraPass = false)
            // When the main pass fails, fail has already persisted the failed mark and emitted
            // Failed, so the extra pass and the success bookkeeping are skipped.
            if (firstFailure != null) return firstFailure
            // The cursor is persisted only after a pass that returned null; an exception here is
            // swallowed and does not turn the cycle into a failure.
            runCatching { resolver?.persistCursor() }

            // Optional extra cycle — best-effort.
            val runExtra = freshness?.let { cfg ->
                val nowMs = if (cfg.thresholdHours <= 0) null else cfg.getServerNow()
                // Whether to run is decided by FreshnessGate; without a freshness config the elvis
                // yields false and no extra pass runs.
                FreshnessGate.shouldRunExtraCycle(
                    cfg.thresholdHours,
                    state.lastDownloadMtimeEpochMs,
                    nowMs,
                    cfg.offsetHours,
                )
            } ?: false
            if (runExtra) {
                // freshness is non-null here, because runExtra can only be true when the let block
                // ran.
                logger?.info("sync.extraCycle.start", LOG_TAG, mapOf("threshold" to freshness!!.thresholdHours.toString()))
                // Snapshot до extra cycle; при ошибке состояние восстанавливается.
                val snapshot = state.snapshot()
                // extraPass=true makes every fail call inside the loop non-finishing: no Failed
                // phase and no failed last-sync mark are written for this pass.
                val extraFailure = runMultiBatchLoop(state, resolver, extraPass = true)
                if (extraFailure != null) {
                    // Counters and numbers go back to their main-pass values, so the outcome and
                    // the persisted last sync describe the main pass only.
                    state.restore(snapshot)
                    logger?.info("sync.extraCycle.failedQuiet", LOG_TAG, emptyMap())
                    // Не возвращаем fail — основной цикл уже успешен.
                } else {
                    runCatching { resolver?.persistCursor() }
                }
            }

            // Taken after both passes and any restore, so it matches the values persisted just
            // below.
            finalCycleSnapshotForTest = state.snapshot()
            // For example, 120 applied and 3 failed records give Partial; 120 applied and 0 failed
            // give Success.
            val kind = if (state.failedRecords > 0) SyncResultKind.Partial else SyncResultKind.Success

            // Written with wall-clock time and the final committed number. It must run before the
            // Finished phase is emitted.
            commitStore.persistLastSync(
                System.currentTimeMillis(),
                kind,
                state.currentNumber,
            )
            // Emitted once the last sync is stored: collectors re-read it on the terminal phase.
            emit(SyncPhase.Finished, 0, 0)

            logger?.info(
                "sync.cycle.success",
                LOG_TAG,
                mapOf(
                    "login" to params.login,
                    "batches" to state.processedBatches.toString(),
                    "applied" to state.appliedRecords.toString(),
                    "failed" to state.failedRecords.toString(),
                    "finalNumber" to state.currentNumber.toString(),
                )
            )
            // processedBatches counts committed steps from both passes, including steps whose
            // version was empty.
            SyncOutcome(kind, state.appliedRecords, state.failedRecords, state.processedBatches, state.currentNumber)
        }
    }

    /**
     * Mutable state of one multi-batch cycle, shared by the main pass and the extra pass.
     */
    private class CycleState(
        var currentNumber: Int,
        var lastSuccessNumber: Int,
        var lastPreSuccessNumber: Int,
    ) {
        /**
         * Records counted as applied, including skips whose decision code is below 400, summed
         * over all batches.
         */
        var appliedRecords: Int = 0
        var failedRecords: Int = 0
        var processedBatches: Int = 0
        /**
         * Only overwritten by a non-null stream modification date. A batch without one, or a poll
         * that found nothing, keeps the previous value.
         */
        var lastDownloadMtimeEpochMs: Long? = null
        /**
         * Server stamps of records created during this cycle: written New operations and
         * FinalizeNew status acks. The set is passed to ConflictResolver.resolve for every later
         * operation, across batches and passes.
         */
        val newStatusesServerStamps = mutableSetOf<Long>()

        /** Copy of the values for rollback. */
        fun snapshot(): CycleSnapshot = CycleSnapshot(
            currentNumber = currentNumber,
            lastSuccessNumber = lastSuccessNumber,
            lastPreSuccessNumber = lastPreSuccessNumber,
            appliedRecords = appliedRecords,
            failedRecords = failedRecords,
            processedBatches = processedBatches,
            newStatusesServerStamps = newStatusesServerStamps.toSet(),
            lastDownloadMtimeEpochMs = lastDownloadMtimeEpochMs,
        )

        /**
         * Puts back every field captured by snapshot; used only when the extra pass fails.
         */
        fun restore(snapshot: CycleSnapshot) {
            currentNumber = snapshot.currentNumber
            lastSuccessNumber = snapshot.lastSuccessNumber
            lastPreSuccessNumber = snapshot.lastPreSuccessNumber
            appliedRecords = snapshot.appliedRecords
            failedRecords = snapshot.failedRecords
            processedBatches = snapshot.processedBatches
            // The set is a val, so it is refilled in place instead of being replaced.
            newStatusesServerStamps.clear()
            newStatusesServerStamps.addAll(snapshot.newStatusesServerStamps)
            lastDownloadMtimeEpochMs = snapshot.lastDownloadMtimeEpochMs
        }
    }

    /** Снимок [CycleState] для rollback extra cycle. */
    data class CycleSnapshot(
        val currentNumber: Int,
        val lastSuccessNumber: Int,
        val lastPreSuccessNumber: Int,
        val appliedRecords: Int,
        val failedRecords: Int,
        val processedBatches: Int,
        val newStatusesServerStamps: Set<Long>,
        val lastDownloadMtimeEpochMs: Long?,
    )

    /**
     * Multi-batch loop, run first from [synchronize] and optionally once more as the extra pass.
     * Возвращает `null` при успехе (state mutated in place) или [SyncOutcome] при fail.
     *
     * @param extraPass при true fail не эмитит FAILED и не сохраняет lastSync — caller делает
     *   restore из snapshot.
     */
    private suspend fun runMultiBatchLoop(
        state: CycleState,
        resolver: SyncApplyResolver?,
        extraPass: Boolean,
    ): SyncOutcome? {
        /**
         * Bounds the number of steps in one pass to MAX_CYCLES. Hitting the bound ends the pass as
         * a success even if the server still reports pending commands.
         */
        var attempts = 0
        while (attempts < MAX_CYCLES) {
            attempts++
            val requested = state.currentNumber
            // The batch is downloaded for currentNumber, while the upload and commit use
            // currentNumber + 1. For example, with currentNumber 7 the loop downloads 7, uploads 8
            // and commits 8.
            val next = state.currentNumber + 1
            emit(SyncPhase.FetchingCommands, 0, 0)
            // Серверные команды запрашиваются и исполняются до загрузки батча.
            val commandOutcome = ServerCommandHandler(transport, serverCommandRunner, logger)
                .fetch(params.commandsUrl(requested), UUID.randomUUID())
            // Only an Executed outcome is logged; this loop never fails on the command step.
            if (commandOutcome is ServerCommandOutcome.Executed) {
                logger?.info("sync.serverCommand.executed", LOG_TAG, mapOf("count" to commandOutcome.count.toString(), "versionNumber" to requested.toString()))
            }
            emit(SyncPhase.Downloading, 0, 0)
            // polls counts download attempts for this step and resets for every new version
            // number.
            var polls = 0
            var benignEmptyEcho = false
            var stream: DownloadBatchStream? = null
            while (true) {
                // With maxAttempts 0, nothing is downloaded, the stream stays null and the pass
                // ends just below.
                if (polls >= pollPolicy.maxAttempts) break
                // Waits only between attempts. For example, maxAttempts 3 and intervalMillis 1000
                // give at most three calls and two one-second waits.
                if (polls > 0 && pollPolicy.intervalMillis > 0L) delay(pollPolicy.intervalMillis)
                polls++
                try {
                    // A fresh UUID is used per attempt, so each retry is a distinct request.
                    stream = transport.downloadBatch(params.downloadUrl(requested), params.keyInfo, UUID.randomUUID())
                } catch (marker: SyncException.VersionNumberEmpty) {
                    // Пустой versionNumber не считается ошибкой: загрузку пропускаем,
                    // но upload и commit этого шага всё равно выполняются.
                    logger?.info("sync.download.versionNumberEmpty.benign", LOG_TAG, mapOf("versionNumber" to requested.toString()))
                    // Leaves the poll loop without a stream. Decode and apply are skipped, but
                    // upload and commit for next still run, and the step always continues the
                    // loop.
                    benignEmptyEcho = true
                    break
                } catch (t: Throwable) {
                    // Coroutine cancellation is rethrown so that it is not reported as a network
                    // failure.
                    if (t is CancellationException) throw t
                    // Fails with the pre-batch totals and the last committed currentNumber, since
                    // nothing from this step has been counted yet.
                    return fail(SyncErrorKind.Network, state.appliedRecords, state.failedRecords, state.processedBatches, state.currentNumber, "download", t, !extraPass)
                }
                if (stream != null) {
                    // Only a non-null stream ends polling; a null return is logged and retried.
                    stream.modificationDateEpochMs?.let { state.lastDownloadMtimeEpochMs = it }
                    break
                }
                logger?.info("sync.download.empty.poll", LOG_TAG, mapOf("versionNumber" to requested.toString(), "attempt" to polls.toString()))
            }
            // Every poll returned null: the pass ends successfully without uploading or committing
            // this number.
            if (!benignEmptyEcho && stream == null) return null

            // Collects the Processed entries sent back in the upload. It stays empty for an
            // empty-version step, so that upload carries only the header and local changes.
            val processed = mutableListOf<ProcessedCommand>()
            var processedCount = 0
            var totalCount = 0
            if (!benignEmptyEcho && stream != null) {
                try {
                    // decode → verify → prepare → apply; the stream is closed in every case.
                    val buffered = mutableListOf<SyncOperation>()
                    val meta = try {
                        // The decoder hands each operation to the callback, so the whole batch is
                        // buffered before anything is verified or applied.
                        decoder.decode(stream.reader) { op -> buffered.add(op) }
                    } catch (t: Throwable) {
                        return fail(SyncErrorKind.RolledBack, state.appliedRecords, state.failedRecords, state.processedBatches, state.currentNumber, "decode", t, !extraPass)
                    }
                    // Integrity is checked before apply: a corrupt envelope is not accepted.
                    try {
                        // Runs after decoding but before prepare and apply, so nothing from a
                        // batch that fails verification is written. That failure is classified as
                        // Network, not RolledBack.
                        stream.verifyIntegrity()
                    } catch (t: Throwable) {
                        return fail(SyncErrorKind.Network, state.appliedRecords, state.failedRecords, state.processedBatches, state.currentNumber, "download", t, !extraPass)
                    }
                    // The counts arrive as strings; a missing or non-numeric value becomes 0. For
                    // example, total "250" with processed "100" keeps the loop going, while a
                    // missing total ends it after this batch.
                    totalCount = meta.totalCommands?.toIntOrNull() ?: 0
                    processedCount = meta.processedCommands?.toIntOrNull() ?: 0
                    logger?.info("sync.batch.responseInfo", LOG_TAG, mapOf("versionNumber" to requested.toString(), "total" to totalCount.toString(), "processed" to processedCount.toString()))

                    // Pre-apply resolve phase.
                    val prepared = try {
                        // Resolution runs before and outside the apply transaction, so a
                        // suspending resolver never runs inside applyBatch.
                        prepareOperations(buffered, resolver)
                    } catch (t: Throwable) {
                        return fail(SyncErrorKind.RolledBack, state.appliedRecords, state.failedRecords, state.processedBatches, state.currentNumber, "prepare", t, !extraPass)
                    }
                    // Releases the decoded list; prepared keeps its own references to the
                    // originals.
                    buffered.clear()

                    // apply
                    emit(SyncPhase.Applying, processedCount, totalCount)
                    var applied = 0
                    var failed = 0
                    try {
                        // The whole batch runs in one transaction, with a savepoint per record
                        // inside it. The lambda stores its counts in the captured vars because
                        // applyBatch gives nothing back to this code.
                        applyTransaction.applyBatch { writer ->
                            val counts = applyOperations(prepared, writer, state.newStatusesServerStamps, processed)
                            applied = counts.first
                            failed = counts.second
                        }
                    } catch (t: Throwable) {
                        return fail(SyncErrorKind.RolledBack, state.appliedRecords, state.failedRecords, state.processedBatches, state.currentNumber, "apply", t, !extraPass)
                    }
                    // The totals grow only after applyBatch returns normally. A thrown batch adds
                    // nothing and fails as RolledBack.
                    state.appliedRecords += applied
                    state.failedRecords += failed
                } finally {
                    // Closes the stream on every exit from the try, including the early returns
                    // through fail.
                    stream.close()
                }
            }

            // Пришедшие в батче ServerRequest исполняются сразу, а их результаты
            // добавляются в соответствующие ProcessedCommand.
            if (serverRequestRunner != null && processed.any { it.table == SERVER_REQUEST_TABLE }) {
                // A failed execution is only logged. The loop below still attaches whatever
                // elements the runner can report.
                runCatching { serverRequestRunner?.executePending() }
                    .onFailure { logger?.error("sync.serverRequest.stepFailed", LOG_TAG, mapOf("error" to it.toString())) }
                for (idx in processed.indices) {
                    val cmd = processed[idx]
                    val serverId = cmd.serverID
                    if (cmd.table != SERVER_REQUEST_TABLE || serverId == null) continue
                    // Entries without a ServerID, or without elements from the runner, are left
                    // unchanged.
                    val elements = serverRequestRunner.entityElements(serverId) ?: continue
                    // The entry is replaced at the same index, so the order of the upload stays as
                    // applied.
                    processed[idx] = cmd.copy(entityElements = elements)
                }
            }

            // Push: локальные изменения отправляются вместе с upload.
            var localChanges = emptyList<ChangeNode>()
            // Runs on every step, including empty-version steps. A scan failure is fatal, with
            // stage "scanningLocal".
            if (scanning != null) {
                localChanges = try {
                    LocalChangeScanner(scanning).collect().map { ChangeNode.from(it) }
                } catch (t: Throwable) {
                    return fail(SyncErrorKind.RolledBack, state.appliedRecords, state.failedRecords, state.processedBatches, state.currentNumber, "scanningLocal", t, !extraPass)
                }
                if (localChanges.isNotEmpty()) {
                    logger?.info(
                        "sync.scanningLocal.collected",
                        LOG_TAG,
                        mapOf("changes" to localChanges.size.toString(), "versionNumber" to next.toString()),
                    )
                }
            }

            // upload
            emit(SyncPhase.Uploading, processedCount, totalCount)
            try {
                // Built before the numbers shift below. For example, with lastSuccess 7,
                // lastPreSuccess 6 and next 8, the upload carries 8, 7 and 6.
                val request = emptyUploadRequest(
                    next,
                    state.lastSuccessNumber,
                    state.lastPreSuccessNumber,
                )
                transport.uploadBatch(
                    params.uploadUrl(next),
                    statusWriter.encodeUploadEnvelope(request, processed, localChanges),
                    next,
                    params.pdaKey,
                    params.keyId,
                    params.keyInfo,
                    UUID.randomUUID(),
                )
            } catch (t: Throwable) {
                // Cancellation is rethrown rather than reported as a lost acknowledgement.
                if (t is CancellationException) throw t
                // The batch is already applied locally, but next is not committed. The stored
                // numbers stay where the last commit left them, so the next cycle requests the
                // same number again.
                return fail(SyncErrorKind.AcknowledgementLost, state.appliedRecords, state.failedRecords, state.processedBatches, state.currentNumber, "upload", t, !extraPass)
            }

            // commit
            emit(SyncPhase.Committing, processedCount, totalCount)
            // The window shifts before commit: (lastSuccess 7, lastPreSuccess 6) with next 8
            // becomes (8, 7).
            state.lastPreSuccessNumber = state.lastSuccessNumber
            state.lastSuccessNumber = next
            try {
                commitStore.commit(
                    next,
                    state.lastSuccessNumber,
                    state.lastPreSuccessNumber,
                )
            } catch (t: Throwable) {
                return fail(SyncErrorKind.RolledBack, state.appliedRecords, state.failedRecords, state.processedBatches, state.currentNumber, "commit", t, !extraPass)
            }
            // currentNumber advances only after a successful commit; a failed commit leaves it at
            // the requested number.
            state.currentNumber = next
            state.processedBatches += 1

            // The loop goes on while the server reports more commands or the version was empty.
            if (!benignEmptyEcho && (totalCount == 0 || processedCount >= totalCount)) return null
        }
        /**
         * Reached only when MAX_CYCLES steps ran without a stop condition.
         */
        return null
    }

    /**
     * Pre-apply resolve phase. For each downloaded [SyncOperation], the optional [resolver]'s
     * [SyncApplyResolver.resolve] decides the write op; the operation is then kept as is,
     * rewritten with the resolved fields, or skipped.
     */
    private suspend fun prepareOperations(
        operations: List<SyncOperation>,
        resolver: SyncApplyResolver?,
    ): MutableList<PreparedOp?> = operations.map { op ->
        when (op) {
            is SyncOperation.ResponseInfo,
            is SyncOperation.Error,
            is SyncOperation.Status,
            -> PreparedOp(op, PreparedKind.Passthrough)
            else -> {
                // Without a resolver, every New/Modify/Delete passes through unchanged; the
                // resolver is consulted once per operation, in download order.
                val kind = if (resolver == null) {
                    PreparedKind.Passthrough
                } else when (val decision = resolver.resolve(op)) {
                    is ResolvedOp.Write -> kindFor(op, decision.op)
                    is ResolvedOp.Skip -> PreparedKind.Skip(decision.code)
                }
                // Keeps the original operation; the kind says how applyPrepared will turn it into
                // the operation to stage.
                PreparedOp(op, kind)
            }
        }
    }.toMutableList<PreparedOp?>()

    /**
     * Stores only the difference between the original and the resolved operation; materialize
     * rebuilds the fields from the original plus this difference.
     */
    private fun kindFor(original: SyncOperation, resolved: SyncOperation): PreparedKind {
        // A resolved Delete keeps the original operation as it is.
        if (resolved is SyncOperation.Delete) return PreparedKind.Passthrough
        val originalFields = fieldsOf(original)
        val resolvedFields = fieldsOf(resolved)
        // Holds resolved keys whose values differ from the original, or that the original lacks.
        // For example, {A=1,B=2} resolved to {A=1,B=3,C=4} gives changed {B=3,C=4} and removed {}.
        val changed = resolvedFields
            .filter { (key, value) -> originalFields[key] != value }
        // Original keys missing from the resolved fields; materialize drops them.
        val removed = originalFields.keys.filter { it !in resolvedFields }.toSet()
        return PreparedKind.Rewrite(
            changed = changed,
            removed = removed,
            asModify = resolved is SyncOperation.Modify && original is SyncOperation.New,
        )
    }

    /**
     * Returns the operation to stage, or null; applyPrepared reports null as a failed record.
     */
    private fun materialize(original: SyncOperation, kind: PreparedKind): SyncOperation? = when (kind) {
        is PreparedKind.Passthrough -> original
        is PreparedKind.Skip -> null
        is PreparedKind.Rewrite -> {
            // A rewrite of an operation without a table yields null and is reported with
            // UnknownError.
            val table = original.operationTable ?: return null
            // Removals happen before overlays, so the result has exactly the resolved field set.
            val fields = fieldsOf(original).toMutableMap().apply {
                kind.removed.forEach { remove(it) }
                kind.changed.forEach { (key, value) -> put(key, value) }
            }
            when {
                // asModify takes precedence, turning a New into a Modify over the same fields.
                kind.asModify -> SyncOperation.Modify(table, fields)
                original is SyncOperation.New -> SyncOperation.New(table, fields)
                original is SyncOperation.Modify -> SyncOperation.Modify(table, fields)
                else -> null
            }
        }
    }

    /**
     * Returns (applied, failed) for the batch. The Processed entries and created stamps are added
     * through the passed collections.
     */
    private fun applyOperations(
        prepared: MutableList<PreparedOp?>,
        writer: RecordWriting,
        createdServerStamps: MutableSet<Long>,
        processed: MutableList<ProcessedCommand>,
    ): Pair<Int, Int> {
        val total = prepared.size
        // Chunks only split the index ranges; nothing runs between them here. For example, 1200
        // operations with chunk 500 cover 0–499, 500–999 and 1000–1199.
        val chunk = if (applyChunkSize > 0) applyChunkSize else total
        var applied = 0
        var failed = 0
        var offset = 0
        while (offset < total) {
            val end = minOf(offset + chunk, total)
            for (idx in offset until end) {
                // Null slots are entries already applied and released.
                val item = prepared[idx] ?: continue
                val out = applyPrepared(item, writer, createdServerStamps, processed)
                applied += out.first
                failed += out.second
                // The slot is cleared right after use, so the operation is no longer referenced
                // from prepared.
                prepared[idx] = null
            }
            offset = end
        }
        return applied to failed
    }

    /**
     * Returns (applied, failed), where each value is 0 or 1.
     */
    private fun applyPrepared(
        item: PreparedOp,
        writer: RecordWriting,
        createdServerStamps: MutableSet<Long>,
        processed: MutableList<ProcessedCommand>,
    ): Pair<Int, Int> {
        val op = item.original
        // These operations carry response data only; they are counted in neither total and produce
        // no Processed entry.
        if (op is SyncOperation.ResponseInfo || op is SyncOperation.Error) return 0 to 0
        if (op is SyncOperation.Status) {
            // Status acks update local stamps but are counted in neither total and are not echoed
            // in the Processed list.
            processStatusAck(op.ack, createdServerStamps)
            return 0 to 0
        }
        // Taken from the original operation, so a New rewritten into a Modify still registers its
        // ServerStamp once written.
        val creating = op is SyncOperation.New
        // Operations without a table are dropped silently: no count and no Processed entry.
        val table = op.operationTable ?: return 0 to 0
        val staged = materialize(op, item.kind) ?: run {
            // A resolver skip is reported with the resolver's code and counted as failed, even if
            // that code is below 400.
            processed.add(processedCommand(op, table, skipCodeOf(item.kind)))
            return 0 to 1
        }
        // The lookup uses the ServerID of the original operation, which a rewrite may have changed
        // in the staged fields.
        val snapshot = recordLookup.snapshot(table, serverIdOf(op))
        val context = ImportContext(null, writer, null, null, conflictResolver)
        // Conflict resolution sees the staged operation and the stamps created earlier in this
        // cycle.
        val decision = conflictResolver.resolve(staged, snapshot, createdServerStamps)
        // Each operation runs in its own savepoint, so one failing record does not roll back the batch;
        // a failed savepoint is reported as CreateFailed.
        var result: RecordApplyResult = RecordApplyResult.Skipped(RecordSkipReason.UnknownTable)
        // A false return means the savepoint was rolled back; that record alone fails, and the
        // batch continues.
        val committed = writer.inRecordSavepoint {
            result = applyDecision(decision, staged, table, context)
        }
        if (!committed) {
            processed.add(processedCommand(staged, table, SyncResultCode.CreateFailed))
            return 0 to 1
        }
        var applied = 0
        // Failure is the default; only Written, or a skip with a code below 400, turns the record
        // into applied.
        var failed = 1
        when (result) {
            is RecordApplyResult.Written -> {
                // A missing or non-numeric ServerStamp adds nothing to the created set.
                if (creating) serverStampOf(op)?.let(createdServerStamps::add)
                applied = 1
                failed = 0
            }
            is RecordApplyResult.Skipped -> {
                if (isSuccessSkip(decision)) {
                    applied = 1
                    failed = 0
                }
            }
        }
        // A successful skip of a record already known locally by ServerID reports its local ID.
        val idempotentRefresh = result is RecordApplyResult.Skipped &&
            isSuccessSkip(decision) &&
            snapshot?.existsByServerID == true
        // For example, a successful skip of a record that exists locally by ServerID with localID
        // 42 reports "42" as its ID.
        val palmOverride = if (idempotentRefresh) snapshot?.localID?.toString() else null
        // Every staged record that reaches this point gets exactly one Processed entry, whether
        // applied or failed.
        processed.add(processedCommand(staged, table, decision, palmOverride))
        return applied to failed
    }

    /**
     * Updates local stamps from a server status ack and records finalized server stamps for the
     * rest of the cycle.
     */
    private fun processStatusAck(ack: StatusAck, createdServerStamps: MutableSet<Long>) {
        // Acks without a numeric palmID are ignored.
        val localId = ack.palmID?.toLongOrNull() ?: return
        val stamps = statusWriteBack.localStamps(ack.table, localId)
        val decision = statusAckProcessor.decision(ack, stamps)
        if (decision is StatusAckDecision.Noop) return
        if (decision is StatusAckDecision.FinalizeNew) {
            // Added before the write-back, so later operations in this cycle treat that stamp as
            // created here.
            createdServerStamps.add(decision.serverStamp)
        }
        statusWriteBack.apply(decision, ack.table, localId)
    }

    /**
     * Executes a [ConflictDecision] against the staged op:
     *  - tables without an importer and client-owned tables are routed through the registry;
     *  - [ConflictDecision.Apply] / [ConflictDecision.Delete] — write through the context's record writer
     *    (`Written` when there is no writer or it returns nothing);
     *  - [ConflictDecision.Skip] — writes nothing (`Skipped`).
     */
    private fun applyDecision(
        decision: ConflictDecision,
        op: SyncOperation,
        table: String,
        context: ImportContext,
    ): RecordApplyResult {
        // For tables with neither an importer nor client ownership, the decision is ignored. Any
        // route outcome except SkippedUnknownTable counts as Written.
        if (registry.importerFor(table) == null && !ClientOwnedTables.contains(table)) {
            val outcome = registry.routeDownload(op, context, driftLogger)
            return if (outcome is RouteOutcome.SkippedUnknownTable) {
                RecordApplyResult.Skipped(RecordSkipReason.UnknownTable)
            } else {
                RecordApplyResult.Written
            }
        }
        // Client-owned tables are always routed and reported as Written, whatever the decision or
        // the route outcome.
        if (ClientOwnedTables.contains(table)) {
            registry.routeDownload(op, context, driftLogger)
            return RecordApplyResult.Written
        }
        return when (decision) {
            is ConflictDecision.Apply -> {
                val rawFields = fieldsOf(op)
                // Only Apply decisions pass through the stamp normalizer, using the decision's
                // write op and reset flag.
                val normalized = ApplyStampNormalizer.normalize(rawFields, decision.writeOp, decision.resetIsModified)
                context.recordWriter?.apply(map(decision.writeOp), table, normalized)
                    ?: RecordApplyResult.Written
            }
            is ConflictDecision.Delete -> {
                // For a staged Delete, fieldsOf yields only ServerID, so that is all the writer
                // receives.
                context.recordWriter?.apply(RecordWriteOp.DELETE, table, fieldsOf(op))
                    ?: RecordApplyResult.Written
            }
            is ConflictDecision.Skip -> RecordApplyResult.Skipped(RecordSkipReason.UnknownTable)
        }
    }

    /**
     * Only a Skip with a code below 400 counts as success; Apply and Delete never pass this check.
     */
    private fun isSuccessSkip(decision: ConflictDecision): Boolean =
        decision is ConflictDecision.Skip && decision.resultCode.code < 400

    /**
     * Any kind other than Skip maps to UnknownError.
     */
    private fun skipCodeOf(kind: PreparedKind): SyncResultCode =
        (kind as? PreparedKind.Skip)?.code ?: SyncResultCode.UnknownError

    private fun map(op: WriteOp): RecordWriteOp = when (op) {
        WriteOp.INSERT -> RecordWriteOp.INSERT
        WriteOp.UPDATE -> RecordWriteOp.UPDATE
        WriteOp.DELETE -> RecordWriteOp.DELETE
    }

    /** Field bag of an operation; a Delete carries only its ServerID. */
    private fun fieldsOf(op: SyncOperation): Map<String, String?> = when (op) {
        is SyncOperation.New -> op.fields
        is SyncOperation.Modify -> op.fields
        is SyncOperation.Delete -> mapOf("ServerID" to op.serverId)
        else -> emptyMap()
    }

    /**
     * Delete carries its ServerID directly; the other operations read it from their fields.
     */
    private fun serverIdOf(op: SyncOperation): String? = when (op) {
        is SyncOperation.New -> op.fields["ServerID"]
        is SyncOperation.Modify -> op.fields["ServerID"]
        is SyncOperation.Delete -> op.serverId
        else -> null
    }

    /**
     * A missing or non-numeric ServerStamp gives null.
     */
    private fun serverStampOf(op: SyncOperation): Long? = when (op) {
        is SyncOperation.New -> op.fields["ServerStamp"]?.toLongOrNull()
        is SyncOperation.Modify -> op.fields["ServerStamp"]?.toLongOrNull()
        else -> null
    }

    /**
     * Builds the `<Processed>` entry for an operation with the decision's result code.
     * `palmIdOverride`, when non-null, replaces the ID taken from the operation fields.
     */
    private fun processedCommand(
        op: SyncOperation,
        table: String,
        decision: ConflictDecision,
        palmIdOverride: String? = null,
    ): ProcessedCommand {
        // All three decision kinds carry a result code; this only unwraps it.
        val resultCode = when (decision) {
            is ConflictDecision.Apply -> decision.resultCode
            is ConflictDecision.Delete -> decision.resultCode
            is ConflictDecision.Skip -> decision.resultCode
        }
        return processedCommand(op, table, resultCode, palmIdOverride)
    }

    /**
     * Builds the `<Processed>` entry for an operation with a known result code. Fields
     * `ID`/`PalmID`, `ClientStamp`, `ServerID`, `ServerStamp` and `ServerEntityID` are taken from the operation;
     * without a `ClientStamp` the success flag (`1` for codes below 400, otherwise `0`) is sent instead.
     */
    private fun processedCommand(
        op: SyncOperation,
        table: String,
        resultCode: SyncResultCode,
        palmIdOverride: String? = null,
    ): ProcessedCommand {
        val fields = fieldsOf(op)
        // For example, code 399 gives "1" and code 400 gives "0".
        val successFlag = if (resultCode.code < 400) "1" else "0"
        return ProcessedCommand(
            commandNameOf(op),
            table,
            if (palmIdOverride != null) palmIdOverride else (fields["ID"] ?: fields["PalmID"]),
            fields["ClientStamp"] ?: successFlag,
            fields["ServerID"] ?: serverIdOf(op),
            fields["ServerStamp"],
            fields["ServerEntityID"],
            resultCode,
            null,
        )
    }

    /**
     * Any operation that is not New, Modify or Delete is named "Status".
     */
    private fun commandNameOf(op: SyncOperation): String = when (op) {
        is SyncOperation.New -> "New"
        is SyncOperation.Modify -> "Modify"
        is SyncOperation.Delete -> "Delete"
        else -> "Status"
    }

    /** Upload request carrying only the device header and the version coordinates. */
    private fun emptyUploadRequest(currentNumber: Int, lastSuccessNumber: Int, lastPreSuccessNumber: Int) = SyncRequest(
        SyncHeader(appVersionNumber = params.appVersionNumber, osVersionNumber = params.osVersionNumber, deviceModel = params.deviceModel, source = params.pdaKey),
        SyncMessage(currentNumber.toString(), lastSuccessNumber.toString(), lastPreSuccessNumber.toString()),
    )

    private data class PreparedOp(
        val original: SyncOperation,
        val kind: PreparedKind,
    )

    /**
     * Passthrough stages the original, Skip stages nothing and reports its code, and Rewrite
     * stages the original with field changes.
     */
    private sealed class PreparedKind {
        object Passthrough : PreparedKind()
        data class Skip(val code: SyncResultCode) : PreparedKind()
        data class Rewrite(
            val changed: Map<String, String?>,
            val removed: Set<String>,
            val asModify: Boolean,
        ) : PreparedKind()
    }

    /**
     * Non-suspending, so progress reporting never blocks the cycle; see progressFlow for when
     * updates are dropped.
     */
    private fun emit(phase: SyncPhase, processed: Int, total: Int) {
        progressFlow.tryEmit(SyncProgress(phase, processed, total))
    }

    /**
     * Sync cycle failure. With `finishing=true` emits FAILED and persists the failed last-sync mark;
     * with `finishing=false` (extra pass) the caller restores the state. Always logs the failure
     * and returns the failed outcome.
     */
    private suspend fun fail(
        kind: SyncErrorKind,
        applied: Int,
        failed: Int,
        batches: Int,
        number: Int,
        stage: String = "",
        error: Throwable? = null,
        finishing: Boolean = true,
    ): SyncOutcome {
        // Only finishing calls, that is main-pass failures and failures before the loop, persist a
        // Failed mark and emit Failed.
        if (finishing) {
            // number is the last committed currentNumber at the time of failure.
            commitStore.persistLastSync(System.currentTimeMillis(), SyncResultKind.Failed(kind), number)
            emit(SyncPhase.Failed, 0, 0)
        }
        logger?.error("sync.batch.fail.detail", LOG_TAG, mapOf("kind" to kind.toString(), "stage" to stage, "error" to (error?.toString() ?: "—")))
        if (finishing) logger?.error("sync.cycle.failure", LOG_TAG, mapOf("login" to params.login, "finalNumber" to number.toString()))
        return SyncOutcome(SyncResultKind.Failed(kind), applied, failed, batches, number)
    }

    /**
     * Snapshot of the cycle state taken when [synchronize] finishes successfully; null until then.
     */
    internal var finalCycleSnapshotForTest: CycleSnapshot? = null
        /**
         * Only synchronize assigns it, after a successful cycle; a failed cycle leaves the earlier
         * value in place.
         */
        private set

    private companion object {
        /**
         * Tag passed with every diagnostic log call of the engine.
         */
        const val LOG_TAG = "Sync"

        /** Upper bound on batches fetched in one loop. */
        const val MAX_CYCLES = 500

        /** Default chunk size for applying operations within a batch. */
        const val DEFAULT_APPLY_CHUNK_SIZE: Int = 500

        /** Table of server requests that are executed between batches. */
        const val SERVER_REQUEST_TABLE = "ServerRequest"
    }
}
