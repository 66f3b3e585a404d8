/*
 * Runs one presentation sync cycle against a server. It hashes the installed file set, asks the
 * server whether an update is due, then obtains or resumes a persisted plan of encrypted file
 * parts. It downloads, decrypts and verifies those parts into a staging directory, and rebuilds
 * some files by copying installed ones. Finally it deploys staging and records the new installed
 * set. run serializes cycles and moves to ioDispatcher, runCycle drives the steps in order, and
 * every result it returns passes through finish, which publishes the final state on progress;
 * dbMutex serializes store access from the concurrent per-file jobs.
 */
package ru.taldaza.presentations.engine

import app.cash.sqldelight.db.SqlDriver
import java.io.File
import java.util.Base64
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import ru.taldaza.core.security.SecureCredentialStore
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.network.crypto.AESCipher
import ru.taldaza.network.crypto.Hasher
import ru.taldaza.network.crypto.JavaMessageDigestHasher
import ru.taldaza.network.crypto.JavaxAESCipher
import ru.taldaza.network.payload.KeyInfo
import ru.taldaza.presentations.catalog.PresentationCatalog
import ru.taldaza.presentations.crypto.HashOfHashes
import ru.taldaza.presentations.crypto.PresentationFileHashEntry
import ru.taldaza.presentations.storage.PendingFileRow
import ru.taldaza.presentations.storage.PresentationDatabaseBootstrap
import ru.taldaza.presentations.storage.PresentationDeployJournal
import ru.taldaza.presentations.storage.PresentationFilePartRow
import ru.taldaza.presentations.storage.PresentationFileRow
import ru.taldaza.presentations.storage.PresentationFileStore
import ru.taldaza.presentations.storage.PresentationFileStoreError
import ru.taldaza.presentations.storage.PresentationManifestStore
import ru.taldaza.presentations.transport.PresentationCheckUpdateResult
import ru.taldaza.presentations.transport.PresentationFilePartsResult
import ru.taldaza.presentations.transport.PresentationPartDescriptor
import ru.taldaza.presentations.transport.PresentationSetClientFilesResult
import ru.taldaza.presentations.transport.PresentationTransport

/**
 * The constructor only wires dependencies; no I/O happens until run is called, and the database is
 * opened lazily on the first cycle.
 */
public class PresentationSyncEngine(
    private val transport: PresentationTransport,
    private val credentialStore: SecureCredentialStore,
    private val serverUrlDiscoverer: suspend () -> String?,
    private val dbProvider: () -> PresentationDatabaseBootstrap.Result,
    /** Storage root; presentation files live in its "presentations" subdirectory. */
    private val rootDir: File,
    private val configuration: PresentationSyncConfiguration = PresentationSyncConfiguration(),
    private val hasher: Hasher = JavaMessageDigestHasher(),
    private val aesCipher: AESCipher = JavaxAESCipher(),
    /** Free bytes on the storage volume, or null when unknown. */
    private val availableDiskCapacity: (File) -> Long? = { dir ->
        dir.usableSpace.takeIf { it > 0L }
    },
    private val logger: DiagnosticLogger? = null,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    private companion object {
        const val LOG_TAG = "Presentations"
        /**
         * A stored cycle is abandoned when an unreceived part has failed this many times the
         * per-part retry limit, so several resumed cycles must fail before the plan is dropped.
         */
        const val STALE_RESUME_RETRY_MULTIPLIER = 3
    }
    // Set by bootstrapDatabase on the first successful open and reused by later cycles. It is only
    // touched from runCycle, which runs under cycleMutex, so cycles do not race on it.
    private var cachedDriver: SqlDriver? = null

    // Serializes sync cycles: a concurrent run waits for the current one.
    private val cycleMutex = Mutex()

    // Guards store calls that download jobs running in parallel can make at the same time, such as
    // marking parts received or counting part errors.
    private val dbMutex = Mutex()

    private val store: PresentationManifestStore = PresentationManifestStore()
    // Staging, the live web directory, part writes and deploy all go through this store rooted at
    // rootDir/presentations.
    private val fileStore: PresentationFileStore = PresentationFileStore(File(rootDir, "presentations"))
    private val catalog: PresentationCatalog = PresentationCatalog()

    // replay = 1 gives a new collector the latest state immediately. DROP_OLDEST means tryEmit
    // never fails, so a slow collector loses intermediate states rather than stalling the cycle.
    private val progressFlow = MutableSharedFlow<PresentationSyncState>(
        replay = 1,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    public val progress: Flow<PresentationSyncState> = progressFlow.asSharedFlow()

    // A second caller suspends on cycleMutex until the running cycle returns, then starts its own
    // full cycle.
    public suspend fun run(): PresentationSyncResult = cycleMutex.withLock {
        withContext(ioDispatcher) {
            logger?.info("presentations.cycle.start", LOG_TAG, emptyMap())
            runCycle()
        }
    }


    // Both cases carry downloadedParts, so parts fetched for a file that is later skipped still
    // count toward the cycle's total.
    internal sealed interface FileJobResult {
        data class Completed(val fileId: Long, val downloadedParts: Int) : FileJobResult
        data class Skipped(
            val fileId: Long,
            val path: String,
            val downloadedParts: Int,
            val reason: SkipReason,
        ) : FileJobResult
    }

    // parts are sorted by number. checksum is the expected Base64 SHA-256 of the whole assembled
    // file, or null when the plan gave none, in which case no verification is done.
    internal data class FileDownloadJob(
        val fileId: Long,
        val parts: List<PresentationFilePartRow>,
        val path: String,
        val checksum: String?,
    )

    // Per-cycle record of a file that did not make it. runCycle uses it to clean up the staged
    // file, restore the installed version and count the Partial outcome.
    private data class SkippedFile(
        val fileId: Long,
        val path: String,
        val reason: SkipReason,
    )

    /** Classifies why a file was skipped. */
    internal enum class SkipReason {
        /**
         * NETWORK means a part download exhausted its retries. INTEGRITY covers a missing key or
         * IV, a checksum mismatch, a failed copy and any other error while handling the file.
         */
        NETWORK,
        INTEGRITY,
    }

    // Downloads a part, counting each failure against the part row until the retry limit is reached.
    private suspend fun downloadWithRetry(part: PresentationFilePartRow, db: SqlDriver): ByteArray {
        // Counts failures of this call only. The persisted error count in the part row also grows
        // across cycles and feeds the stale-cycle check in runCycle.
        var attempt = 0
        while (true) {
            try {
                return transport.downloadPart(part.url)
            } catch (error: Throwable) {
                // Cancellation must leave immediately, without touching the error count or
                // retrying.
                rethrowIfCancelled(error)
                attempt += 1
                part.id?.let { id ->
                    runCatching { dbMutex.withLock { store.incrementPartError(id, db) } }.onFailure(::rethrowIfCancelled)
                }
                logger?.info(
                    "presentations.part.retry",
                    LOG_TAG,
                    mapOf("attempt" to attempt.toString()),
                )
                // With partRetryLimit 3 the part is tried three times and recorded as failed three
                // times. A limit of 0 or less still allows one attempt, because attempt is 1 after
                // the first failure.
                if (attempt >= configuration.partRetryLimit) throw error
                // No delay follows the final failure, because the throw above comes first.
                if (configuration.partRetryBackoffMillis > 0) delay(configuration.partRetryBackoffMillis)
            }
        }
    }

    private fun copySourcePath(
        sourceId: Long,
        skippedIds: Set<Long>,
        pathByFile: Map<Long, String>,
        installed: List<PresentationFileRow>,
    ): String? {
        // Returns null when the part has no source (0), or when the source file was itself skipped
        // earlier this cycle, so a copy is never made from a file known to be bad.
        if (sourceId == 0L || sourceId in skippedIds) return null
        // A source that is being synced in this cycle takes precedence; otherwise the installed
        // row's path is used.
        return pathByFile[sourceId] ?: installed.firstOrNull { it.fileId == sourceId }?.path
    }

    private fun stagingFile(relativePath: String): File {
        // Backslashes are unified first, so "a\..\b" becomes "a/../b" and is rejected by the ".."
        // check below.
        val normalized = relativePath.replace('\\', '/')
        // A violation throws IllegalArgumentException; callers treat it like any other file error.
        require(normalized.split('/').none { it == ".." }) {
            "Path leaves staging directory: $relativePath"
        }
        return File(fileStore.webTmpDir, normalized)
    }

    private fun decodeBase64OrNull(value: String?): ByteArray? {
        // Null and empty strings both give null, which processFile treats as an undecryptable
        // part.
        if (value.isNullOrEmpty()) return null
        return try {
            Base64.getDecoder().decode(value)
        } catch (error: Throwable) {
            null
        }
    }

    private fun rethrowIfCancelled(error: Throwable?) {
        // Every broad catch in this class calls this first, so coroutine cancellation is never
        // converted into a sync failure.
        if (error is CancellationException) throw error
    }

    private fun <T> transaction(db: SqlDriver, block: () -> T): T {
        // BEGIN IMMEDIATE takes SQLite's write lock at the start, so the block cannot fail later
        // on lock upgrade.
        db.execute(null, "BEGIN IMMEDIATE", 0).value
        return try {
            val result = block()
            db.execute(null, "COMMIT", 0).value
            result
        } catch (error: Throwable) {
            // A failed rollback is swallowed so that the caller sees the original error from the
            // block.
            runCatching { db.execute(null, "ROLLBACK", 0).value }
            throw error
        }
    }

    // Состояние журнала читается под dbMutex; грязный журнал чинит fileStore.
    private suspend fun recoverDirtyDeployJournal(driver: SqlDriver) {
        // The journal is only dirty when a previous deploy did not finish. In that case fileStore
        // completes or undoes it before this cycle reads the installed set.
        val journal = dbMutex.withLock { store.isDeployedJournalClean(driver) }
        if (journal) return
        fileStore.recoverIfNeeded(deployJournal(driver))
    }

    // Удачно открытый драйвер кешируется; ошибка открытия даёт null.
    private fun bootstrapDatabase(): SqlDriver? = cachedDriver ?: when (val result = dbProvider()) {
        is PresentationDatabaseBootstrap.Result.Ok -> {
            // Only a successful open is cached, so after an error the next cycle calls dbProvider
            // again.
            cachedDriver = result.driver
            result.driver
        }
        is PresentationDatabaseBootstrap.Result.Err -> null
    }

    // The callback writes the deploying flag to the store. It is the same journal for the crash
    // recovery at cycle start and for the deploy at cycle end.
    private fun deployJournal(driver: SqlDriver): PresentationDeployJournal =
        PresentationDeployJournal { deploying -> store.setDeployed(deploying, driver) }

    private fun emit(state: PresentationSyncState) {
        // Unlike finish, intermediate states are also logged as breadcrumbs.
        progressFlow.tryEmit(state)
        logger?.info("presentations.state.${state.getBreadcrumbName()}", LOG_TAG, emptyMap())
    }

    // Publishes the terminal state and logs the outcome, then passes the result through unchanged
    // so callers can write return finish(...).
    private fun finish(result: PresentationSyncResult): PresentationSyncResult {
        when (result) {
            is PresentationSyncResult.Finished -> progressFlow.tryEmit(PresentationSyncState.Finished(result.outcome))
            is PresentationSyncResult.Failed -> progressFlow.tryEmit(PresentationSyncState.Failed(result.failure))
        }
        logger?.info("presentations.cycle.finish", LOG_TAG, mapOf("outcome" to outcomeName(result)))
        return result
    }

    // Для лога берётся только простое имя класса исхода.
    private fun outcomeName(result: PresentationSyncResult): String = when (result) {
        is PresentationSyncResult.Finished -> "finished.${result.outcome::class.simpleName}"
        is PresentationSyncResult.Failed -> "failed.${result.failure::class.simpleName}"
    }

    // Части группируются по файлу; файл без частей или без пути пропускается.
    private fun makeJobs(
        parts: List<PresentationFilePartRow>,
        pathByFile: Map<Long, String>,
    ): List<FileDownloadJob> =
        parts.groupBy { it.fileId }
            .keys.sorted()
            .mapNotNull { fileId ->
                val fileParts = parts.groupBy { it.fileId }[fileId]!!
                    .sortedWith(compareBy({ it.number }, { it.id ?: 0L }))
                // Files whose path is not among the pending files are dropped here, so their parts
                // are never downloaded in this cycle.
                val relative = pathByFile[fileId]
                if (fileParts.isEmpty() || relative == null) return@mapNotNull null
                // The checksum comes from the part flagged isLast; if no part has the flag, the
                // highest-numbered part's checksum is used.
                FileDownloadJob(
                    fileId,
                    fileParts,
                    relative,
                    fileParts.firstOrNull { it.isLast }?.checksum ?: fileParts.last().checksum,
                )
            }

    // Starts one async job per file and waits for all of them. The semaphore, sized by
    // maxConcurrentDownloads, is shared by every job and limits how many run at once.
    private suspend fun downloadFiles(
        jobs: List<FileDownloadJob>,
        driver: SqlDriver,
        onPartDownloaded: () -> Unit,
    ): List<FileJobResult> = coroutineScope {
        val semaphore = Semaphore(configuration.maxConcurrentDownloads)
        jobs.map { job ->
            async {
                // The engine itself is passed along so the job can run processFile.
                downloadFileWithPermit(semaphore, this@PresentationSyncEngine, job, driver, onPartDownloaded)
            }
        }.awaitAll()
    }

    // The steps run in a fixed order: credentials, database, journal recovery, server URL, update
    // check, part plan, disk preflight, downloads, copies and removals, deploy, finalize. Each
    // failing step returns its own PresentationSyncFailure, and later steps assume the earlier
    // ones succeeded.
    private suspend fun runCycle(): PresentationSyncResult {
        val credentials = credentialStore.retrieve()
            ?: return finish(PresentationSyncResult.Failed(PresentationSyncFailure.NotLoggedIn))
        val keyInfo = KeyInfo(credentials.keyInfo.key, credentials.keyInfo.iv)
        val keyId = credentials.keyInfo.keyId

        val driver = bootstrapDatabase()
            ?: return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Database))

        try {
            // Recovery runs before anything reads installed files, so the hash sent to the server
            // matches what is actually on disk.
            recoverDirtyDeployJournal(driver)
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.FileSystem))
        }

        val syncBase = try {
            serverUrlDiscoverer()
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Network))
        } ?: return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Network))

        emit(PresentationSyncState.CheckingUpdate)
        val installedRows = try {
            dbMutex.withLock { store.installedFiles(driver) }
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Database))
        }
        // The file id string and stored checksum of each installed row form the entries of the
        // hash of hashes that identifies the local set to the server.
        val fileHashes = installedRows.map { PresentationFileHashEntry(it.fileId.toString(), it.checksum) }
        val headHash = HashOfHashes(hasher).compute(fileHashes)
        val headSource = HashOfHashes.hohInput(fileHashes)

        val update = try {
            val timeoutMs = configuration.updateCheckTimeoutMillis
            // A positive timeout turns a slow check into a null result, handled by the ?: below; 0
            // or less waits indefinitely.
            if (timeoutMs > 0) {
                withTimeoutOrNull(timeoutMs) { transport.checkUpdate(syncBase, keyId, keyInfo, headHash) }
            } else {
                transport.checkUpdate(syncBase, keyId, keyInfo, headHash)
            }
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.UpdateCheckFailed))
        } ?: return finish(PresentationSyncResult.Failed(PresentationSyncFailure.UpdateCheckFailed))

        // NoUpdate and ServerError end the cycle. ClientFilesOutdated first reports the current
        // set, then falls through like UpdateAvailable to fetch parts.
        when (update) {
            is PresentationCheckUpdateResult.NoUpdate -> {
                return finish(PresentationSyncResult.Finished(PresentationSyncOutcome.NoUpdate))
            }
            is PresentationCheckUpdateResult.ServerError -> {
                return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Server(update.code)))
            }
            is PresentationCheckUpdateResult.ClientFilesOutdated -> {
                emit(PresentationSyncState.SendingClientFiles)
                val setResult = try {
                    // This sends the input string of the hash (headSource), not the digest.
                    transport.setClientFiles(syncBase, keyId, keyInfo, headSource)
                } catch (e: Throwable) {
                    rethrowIfCancelled(e)
                    return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Network))
                }
                if (setResult is PresentationSetClientFilesResult.ServerError) {
                    return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Server(setResult.code)))
                }
            }
            is PresentationCheckUpdateResult.UpdateAvailable -> Unit
        }

        emit(PresentationSyncState.RequestingParts)
        var partRows = try {
            dbMutex.withLock { store.allParts(driver) }
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Database))
        }

        if (partRows.isNotEmpty()) {
            // Drop a stored cycle whose pending parts have failed too often.
            val staleThreshold = configuration.partRetryLimit * STALE_RESUME_RETRY_MULTIPLIER
            // Only unreceived parts count. Example: retry limit 3 gives a threshold of 9, and one
            // pending part with errorCount 9 resets the whole cycle.
            val maxErr = partRows.filter { !it.isReceived }.maxOfOrNull { it.errorCount } ?: 0
            if (maxErr >= staleThreshold) {
                logger?.warn(
                    "presentations.cycle.stale_reset", LOG_TAG,
                    mapOf("maxErrorCount" to maxErr.toString()),
                )
                try {
                    // The stored plan and the staged files are both discarded, so the request
                    // below starts from a clean staging directory.
                    dbMutex.withLock { store.clearCycle(driver) }
                } catch (e: Throwable) {
                    rethrowIfCancelled(e)
                    return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Database))
                }
                try {
                    fileStore.removeTempWeb()
                } catch (e: Throwable) {
                    rethrowIfCancelled(e)
                    return finish(PresentationSyncResult.Failed(PresentationSyncFailure.FileSystem))
                }
                partRows = emptyList()
            }
        }

        // Stored parts resume an interrupted cycle; only without them is a new part plan requested.
        if (partRows.isNotEmpty()) {
            logger?.info(
                "presentations.cycle.resume", LOG_TAG,
                mapOf("pendingParts" to partRows.count { !it.isReceived }.toString()),
            )
        } else {
            val content = try {
                transport.requestFileParts(syncBase, keyId, keyInfo, headHash)
            } catch (e: Throwable) {
                rethrowIfCancelled(e)
                return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Network))
            }
            when (content) {
                is PresentationFilePartsResult.ServerError ->
                    return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Server(content.code)))
                is PresentationFilePartsResult.NothingToTransfer ->
                    return finalizeCycle(driver, syncBase, keyId, keyInfo, 0, 0, 0, emptyList())
                is PresentationFilePartsResult.Parts -> {
                    if (content.descriptors.isEmpty()) {
                        return finalizeCycle(driver, syncBase, keyId, keyInfo, 0, 0, 0, emptyList())
                    }
                    partRows = try {
                        // The plan is stored before any download, which is what makes an
                        // interrupted cycle resumable.
                        persistCycle(content.descriptors, driver)
                    } catch (e: Throwable) {
                        rethrowIfCancelled(e)
                        return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Database))
                    }
                }
            }
        }

        val pendingRows = try {
            dbMutex.withLock { store.pendingFiles(driver) }
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Database))
        }
        // Maps a file id to its relative path, used to name staging files, copy targets and
        // removals.
        val pathByFile = pendingRows.associate { it.fileId to it.path }

        // A part with a zero or null flag and no copy source is fetched from its URL.
        val downloadable = partRows.filter { (it.flag ?: 0) == 0 && (it.copyFromIpadFileId ?: 0L) == 0L }
        // Parts rebuilt by copying an existing file instead of downloading.
        val copyParts = partRows.filter { (it.flag ?: 0) == 0 && (it.copyFromIpadFileId ?: 0L) != 0L }
        // Any nonzero flag marks a file to delete. Such parts are neither downloaded nor copied;
        // their files are removed and dropped from the installed set.
        val flagged = partRows.filter { (it.flag ?: 0) != 0 }
        val reservedBytes = downloadable
            .filter { !it.isReceived }.sumOf { it.size }
        val reservedCopyBytes = copyParts.filter { !it.isReceived }.sumOf { it.size }
        // Check free disk space, with headroom, before staging anything.
        val bytesToStage = fileStore.webBytesNotYetSeeded() + reservedBytes + reservedCopyBytes
        // Example: a headroom factor of 1.5 and 1,000 bytes still to stage require 1,500 free
        // bytes.
        val required = ceil(configuration.diskHeadroomFactor * bytesToStage).toLong()
        val available = availableDiskCapacity(rootDir)
        // The check is skipped when there is nothing to stage or free space is unknown.
        if (bytesToStage > 0 && available != null && available < required) {
            logger?.warn(
                "presentations.preflight.disk_insufficient", LOG_TAG,
                mapOf("neededBytes" to required.toString(), "availableBytes" to available.toString()),
            )
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.DiskSpace))
        }

        try {
            // Staging is prepared after the preflight, so a cycle refused for lack of space
            // changes nothing on disk.
            fileStore.prepareTempWeb()
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.FileSystem))
        }

        val total = downloadable.size
        // Parts already received by an earlier run count as done. Example: 10 downloadable parts
        // with 4 unreceived start the progress at 6 of 10.
        val done = total - downloadable.count { !it.isReceived }
        emit(PresentationSyncState.DownloadingParts(done, total))
        val skipped = mutableListOf<SkippedFile>()
        // Installed source files found corrupt while verifying copies made from them.
        val evictedFileIds = mutableSetOf<Long>()

        var completed = 0
        var downloadedParts = 0
        val pendingFreshJobs = makeJobs(downloadable, pathByFile)
        if (pendingFreshJobs.isNotEmpty()) {
            // An atomic counter because the callback runs from parallel download jobs.
            val fastDone = AtomicInteger(done)
            val freshResults = downloadFiles(pendingFreshJobs, driver) {
                val n = fastDone.incrementAndGet()
                // coerceAtMost holds the display at total, since re-downloading a whole file after
                // a checksum mismatch calls the callback again for parts already counted.
                emit(PresentationSyncState.DownloadingParts(n.coerceAtMost(total), total))
            }

            for (result in freshResults) {
                when (result) {
                    is FileJobResult.Completed -> {
                        completed++
                        downloadedParts += result.downloadedParts
                    }
                    is FileJobResult.Skipped -> {
                        downloadedParts += result.downloadedParts
                        skipped += SkippedFile(result.fileId, result.path, result.reason)
                    }
                }
            }
            // Nothing completed and the network lost a file: report the cycle as a network failure.
            if (completed == 0 && skipped.any { it.reason == SkipReason.NETWORK }) {
                // With at least one file completed, network losses instead become skipped files
                // and a Partial outcome.
                return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Network))
            }
        }

        emit(PresentationSyncState.Assembling)
        try {
            // Holds the ids of files that failed in this cycle; copySourcePath refuses them as
            // copy sources, so a bad file is not duplicated.
            val userSkippedIds = skipped.map { it.fileId }.toMutableSet()
            for (part in copyParts.filter { !it.isReceived }) {
                val target = pathByFile[part.fileId] ?: continue
                val sourceId = part.copyFromIpadFileId ?: 0L
                val source = copySourcePath(sourceId, userSkippedIds, pathByFile, installedRows)
                if (source == null) {
                    skipped += SkippedFile(part.fileId, target, SkipReason.INTEGRITY)
                    userSkippedIds += part.fileId
                    continue
                }
                try {
                    // Any Exception from the copy skips only this file; errors that are not
                    // Exceptions fall through to the outer catch and fail the cycle.
                    fileStore.copyFile(source, target)
                } catch (e: Exception) {
                    skipped += SkippedFile(part.fileId, target, SkipReason.INTEGRITY)
                    userSkippedIds += part.fileId
                    continue
                }
                val expected = part.checksum
                // Same rule as processFile: the Base64 SHA-256 of the staged file must equal the
                // part checksum, and an empty or null checksum skips the check.
                if (!expected.isNullOrEmpty() &&
                    Base64.getEncoder().encodeToString(hasher.sha256(stagingFile(target))) != expected
                ) {
                    // The copy does not match its checksum: check whether the installed source is itself corrupt.
                    if (sourceId != 0L && pathByFile[sourceId] == null) {
                        // The source is checked only when it is an installed file not being synced
                        // in this cycle, because pending files were already verified by their own
                        // download.
                        val master = installedRows.firstOrNull { it.fileId == sourceId }
                        if (master != null && master.checksum.isNotEmpty()) {
                            val masterBase64 =
                                if (stagingFile(master.path).exists()) {
                                    Base64.getEncoder().encodeToString(hasher.sha256(stagingFile(master.path)))
                                } else null
                            // A master whose staged copy no longer matches its recorded checksum
                            // is evicted, and finalizeCycle leaves it out of the installed set. If
                            // the hashes agree, or the staged copy does not exist, the mismatch is
                            // logged as a wrong copy source instead.
                            if (masterBase64 != null && masterBase64 != master.checksum) {
                                evictedFileIds += master.fileId
                                logger?.warn(
                                    "presentations.copy.master_corrupt_evict", LOG_TAG,
                                    mapOf("masterFileId" to master.fileId.toString()),
                                )
                            } else {
                                logger?.warn(
                                    "presentations.copy.mis_dedup", LOG_TAG,
                                    mapOf("masterFileId" to sourceId.toString()),
                                )
                            }
                        }
                    }
                    // The bad copy is deleted from staging before the file is recorded as skipped.
                    fileStore.removeFiles(listOf(target))
                    skipped += SkippedFile(part.fileId, target, SkipReason.INTEGRITY)
                    userSkippedIds += part.fileId
                    continue
                }
                // Verified copy: mark its part and file received.
                dbMutex.withLock {
                    part.id?.let { store.markPartReceived(it, driver) }
                    store.markPendingFileReceived(part.fileId, driver)
                }
                completed++
            }

            // Deletions are taken from flagged parts; a flagged file with no known path is left
            // alone.
            val toRemove = flagged.mapNotNull { pathByFile[it.fileId] }
            fileStore.removeFiles(toRemove)
            dbMutex.withLock {
                // Flagged parts are marked received so a resumed cycle does not handle them again.
                for (part in flagged.filter { !it.isReceived }) {
                    part.id?.let { store.markPartReceived(it, driver) }
                }
            }

            for (file in skipped) {
                try {
                    // Errors from the file store are ignored here because the staged file may
                    // already be gone.
                    fileStore.removeFiles(listOf(file.path))
                } catch (e: PresentationFileStoreError) {
                }
                val installed = installedRows.firstOrNull { it.fileId == file.fileId }
                if (installed != null) {
                    // For a file that was installed before, the live version is copied back into
                    // staging so that deploying does not lose it.
                    fileStore.restoreFromLiveWeb(installed.path)
                }
            }
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.FileSystem))
        }

        emit(PresentationSyncState.SwappingFolders)
        try {
            // The journal marks the deploy as in progress, so an interrupted deploy is detected by
            // recoverDirtyDeployJournal at the start of the next cycle.
            fileStore.deploy(deployJournal(driver))
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.FileSystem))
        }

        // Skipped files are passed only as a count, because finalizeCycle leaves their old
        // installed rows unchanged.
        return finalizeCycle(
            driver, syncBase, keyId, keyInfo,
            completed, downloadedParts,
            skipped.size,
            flagged.map { it.fileId },
            evictedFileIds,
        )
    }

    private suspend fun persistCycle(
        descriptors: List<PresentationPartDescriptor>,
        driver: SqlDriver,
    ): List<PresentationFilePartRow> {
        // file_id is set to ipadFileId. Empty checksum, key and IV strings are stored as null;
        // processFile treats a part with a null key or IV as undecryptable.
        val parts = descriptors.map {
            PresentationFilePartRow(
                fileId = it.ipadFileId,
                ipadFileId = it.ipadFileId,
                flag = it.flag,
                copyFromIpadFileId = it.copyFromIpadFileId,
                number = it.number,
                url = it.url,
                checksum = it.checksum.ifEmpty { null },
                size = it.size,
                symKey = it.symKey.ifEmpty { null },
                symIv = it.symIv.ifEmpty { null },
                isLast = it.isLastPart,
                isReceived = false,
                errorCount = 0,
            )
        }
        // pending-файл на file_id (несёт путь)
        val pending = descriptors
            .associateBy { it.ipadFileId }
            .values
            .map { PendingFileRow(fileId = it.ipadFileId, path = it.path, checksum = it.checksum, isReceived = false) }
            .sortedBy { it.fileId }
        // The session total counts the bytes of every part, including flagged and copy parts.
        val totalSize = descriptors.sumOf(PresentationPartDescriptor::size)
        // Replacing parts and pending files and starting the session happen together or not at
        // all. The rows returned are read back from the store inside the same transaction, not the
        // in-memory list.
        return dbMutex.withLock {
            transaction(driver) {
                store.replaceParts(parts, driver)
                store.replacePendingFiles(pending, driver)
                store.beginSession(pending.size, totalSize, driver)
                store.allParts(driver)
            }
        }
    }

    /**
     * финализ цикла: в одной транзакции сохраняет итоговый набор установленных файлов
     * и презентации каталога, затем отправляет серверу хэш этого набора (set-client-files).
     */
    private suspend fun finalizeCycle(
        driver: SqlDriver,
        syncBase: String,
        keyId: String,
        keyInfo: KeyInfo,
        completedFiles: Int,
        downloadedParts: Int,
        skippedFiles: Int,
        deleteTargets: List<Long>,
        corruptMasterIds: Set<Long> = emptySet(),
    ): PresentationSyncResult {
        // Also reached from the empty-plan paths, where the counts are zero and there is nothing
        // to delete.
        emit(PresentationSyncState.ReportingComplete)
        val presentations = catalog.scan(fileStore.webDir) // вне транзакции
        val images = try {
            dbMutex.withLock {
                transaction(driver) {
                    val installed = LinkedHashMap<Long, PresentationFileRow>()
                    for (row in store.installedFiles(driver)) {
                        // Installed rows whose file is missing from the live directory are
                        // dropped, so the reported set reflects what is actually on disk.
                        if (!fileStore.fileExistsInWeb(row.path)) continue
                        if (row.fileId in corruptMasterIds) continue
                        installed[row.fileId] = row
                    }
                    // принятые pending-файлы перекрывают установленные; путь нормализуется к `/`.
                    for (row in store.pendingFiles(driver)) {
                        // Pending files that were not received leave any existing installed row
                        // unchanged.
                        if (!row.isReceived) continue
                        installed[row.fileId] = PresentationFileRow(
                            fileId = row.fileId,
                            path = row.path.replace('\\', '/'),
                            checksum = row.checksum,
                            isInstalled = true,
                        )
                    }
                    // Deletions run last, so a flagged file is removed even if a pending row or
                    // installed row added it above.
                    for (id in deleteTargets) installed.remove(id)

                    val files = installed.values.sortedBy(PresentationFileRow::fileId)
                    store.replaceInstalledFiles(files, driver)
                    store.replacePresentations(presentations, driver)
                    // Clearing the cycle in the same transaction means the stored plan disappears
                    // only together with the new installed set.
                    store.clearCycle(driver)
                    files
                }
            }
        } catch (t: Throwable) {
            rethrowIfCancelled(t)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Database))
        }
        // The hash input is built from the rows just committed, so the server learns exactly the
        // stored set.
        val entries = images.map { PresentationFileHashEntry(it.fileId.toString(), it.checksum) }
        try {
            val hohInput = HashOfHashes.hohInput(entries)
            val result = transport.setClientFiles(syncBase, keyId, keyInfo, hohInput)
            if (result is PresentationSetClientFilesResult.ServerError) {
                return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Server(result.code)))
            }
        } catch (t: Throwable) {
            rethrowIfCancelled(t)
            // The new installed set stays committed even when the report fails. The next cycle
            // recomputes its hash from it.
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Network))
        }
        // Any skipped file makes the outcome Partial, whatever was completed. Example: 5 completed
        // and 1 skipped give Partial(1).
        val outcome = if (skippedFiles > 0) PresentationSyncOutcome.Partial(skippedFiles)
            else PresentationSyncOutcome.Synced(completedFiles, downloadedParts)
        return finish(PresentationSyncResult.Finished(outcome))
    }

    /**
     * Обрабатывает один файл: скачивает недостающие части, пишет их через [fileStore],
     * проверяет контрольную сумму файла, при провале одной перескачивает файл ровно один раз,
     * при повторном провале или сетевой ошибке отмечает файл как пропущенный.
     * Возвращает [FileJobResult], а не бросает: ошибка одного файла только помечает файл пропущенным.
     * [onPartDownloaded] вызывается только после успешно обработанной и сохранённой части.
     */
    internal suspend fun processFile(
        job: FileDownloadJob,
        driver: SqlDriver,
        onPartDownloaded: () -> Unit
    ): FileJobResult {
        // Counted across both attempts, so a re-downloaded file can report more parts than it has.
        var downloadedParts = 0
        return try {
            var attempt = 0
            var skipReason: SkipReason? = null

            while (attempt < 2) {
                // The first pass fetches only unreceived parts, so a resumed file continues where
                // it stopped. The second pass fetches every part after resetPartsForFile has
                // cleared them.
                val partsToFetch = if (attempt == 0) job.parts.filter { !it.isReceived } else job.parts

                for (part in partsToFetch) {
                    val encrypted = try {
                        downloadWithRetry(part, driver)
                    } catch (e: Throwable) {
                        // CancellationException не проглатываем — пробрасываем отмену.
                        rethrowIfCancelled(e)
                        skipReason = SkipReason.NETWORK
                        break
                    }

                    val symKey = decodeBase64OrNull(part.symKey)
                    val symIv = decodeBase64OrNull(part.symIv)

                    if (symKey == null || symIv == null || symKey.isEmpty() || symIv.isEmpty()) {
                        // Без ключа или IV часть файла нерасшифруема.
                        skipReason = SkipReason.INTEGRITY
                        break
                    }

                    // A decryption failure throws to the outer catch, which records an INTEGRITY
                    // skip.
                    val plainBytes = aesCipher.decrypt(encrypted, symKey, symIv)
                    fileStore.writePart(job.path, part.number, plainBytes)

                    // Доступ к БД сериализуется через dbMutex.
                    part.id?.let { partId ->
                        dbMutex.withLock { store.markPartReceived(partId, driver) }
                    }
                    downloadedParts++
                    onPartDownloaded()
                }
                // A network or key failure ends the file at once, without a checksum check or a
                // second attempt.
                if (skipReason != null) break

                // Проверка целостности файла: сверяем SHA-256 (в Base64) записанного staging-файла
                // с контрольной суммой задания.
                val checksum = job.checksum
                // A null or empty checksum accepts the assembled file without verification.
                if (!checksum.isNullOrEmpty()) {
                    val actualChecksum = Base64.getEncoder()
                        .encodeToString(hasher.sha256(stagingFile(job.path)))
                    if (actualChecksum != checksum) {
                        if (attempt == 0) {
                            // The file's parts are reset in the store before the retry, so an
                            // interrupted retry resumes with all parts unreceived.
                            dbMutex.withLock { store.resetPartsForFile(job.fileId, driver) }
                            attempt++
                            continue
                        }
                        // Контрольная сумма не сошлась и после повторной загрузки — файл пропускаем.
                        skipReason = SkipReason.INTEGRITY
                        break
                    }
                }

                // Reached only after verification succeeded or was skipped. The pending row is
                // what finalizeCycle promotes into the installed set.
                dbMutex.withLock { store.markPendingFileReceived(job.fileId, driver) }
                return FileJobResult.Completed(job.fileId, downloadedParts)
            }

            // Reached after a break; a null reason falls back to INTEGRITY.
            FileJobResult.Skipped(job.fileId, job.path, downloadedParts, skipReason ?: SkipReason.INTEGRITY)
        } catch (e: Throwable) {
            // Любая другая ошибка помечает файл пропущенным по целостности; отмена пробрасывается.
            rethrowIfCancelled(e)
            // downloadedParts keeps the parts fetched before the failure, so the cycle total
            // includes them.
            FileJobResult.Skipped(job.fileId, job.path, downloadedParts, SkipReason.INTEGRITY)
        }
    }

}
