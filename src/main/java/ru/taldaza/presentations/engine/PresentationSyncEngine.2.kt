package ru.taldaza.presentations.engine

import java.io.File
import java.util.Base64
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.ceil
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import ru.taldaza.core.security.SecureCredentialStore
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.network.crypto.Hasher
import ru.taldaza.network.payload.KeyInfo
import ru.taldaza.presentations.crypto.HashOfHashes
import ru.taldaza.presentations.crypto.PresentationFileHashEntry
import ru.taldaza.presentations.storage.PresentationFileStore
import ru.taldaza.presentations.storage.PresentationFileStoreError
import ru.taldaza.presentations.storage.PresentationManifestStore
import ru.taldaza.presentations.transport.PresentationCheckUpdateResult
import ru.taldaza.presentations.transport.PresentationFilePartsResult
import ru.taldaza.presentations.transport.PresentationSetClientFilesResult
import ru.taldaza.presentations.transport.PresentationTransport

/**
 * Runs one presentation sync cycle. All database access goes through dbMutex, which is shared with
 * callers outside this class.
 */
class PresentationSyncEngine(
    private val transport: PresentationTransport,
    private val credentialStore: SecureCredentialStore,
    private val syncBaseProvider: suspend () -> String,
    private val directory: File,
    private val configuration: PresentationSyncConfiguration,
    private val hasher: Hasher,
    private val availableDiskCapacity: (File) -> Long?,
    private val logger: DiagnosticLogger?,
    private val dbMutex: Mutex,
) {
    /**
     * Both stores are rooted in the same directory.
     */
    private val store = PresentationManifestStore(directory, logger)
    private val fileStore = PresentationFileStore(directory)

    private companion object

    private enum class SkipReason { NETWORK, INTEGRITY }

    /**
     * Each failure returns through finish with a PresentationSyncFailure. Cancellation is always
     * rethrown rather than reported.
     */
    private suspend fun runCycle(): PresentationSyncResult {
        val credentials = credentialStore.retrieve()
            ?: return finish(PresentationSyncResult.Failed(PresentationSyncFailure.NotLoggedIn))
        val keyInfo = KeyInfo(credentials.keyInfo.key, credentials.keyInfo.iv)
        val keyId = credentials.keyInfo.keyId

        val driver = bootstrapDatabase()
            ?: return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Database))

        try {
            // Runs before any hashing or network call. A failure here ends the cycle as a
            // file-system error.
            recoverDirtyDeployJournal(driver)
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.FileSystem))
        }

        val syncBase = try {
            syncBaseProvider()
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Network))
        }

        emit(PresentationSyncState.CheckingUpdate)
        val installedRows = try {
            dbMutex.withLock { store.installedFiles(driver) }
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Database))
        }
        val fileHashes = installedRows.map { PresentationFileHashEntry(it.fileId.toString(), it.checksum) }
        // The head hash covers installed file ids with their checksums. headSource is the same
        // input in unhashed form, sent when the server reports client files outdated.
        val headHash = HashOfHashes(hasher).compute(fileHashes)
        val headSource = HashOfHashes.hohInput(fileHashes)

        val update = try {
            val timeoutMs = configuration.updateCheckTimeoutMillis
            // A timeout of zero or less waits without limit. On timeout withTimeoutOrNull yields
            // null, which the elvis below reports as UpdateCheckFailed.
            if (timeoutMs > 0) {
                withTimeoutOrNull(timeoutMs) { transport.checkUpdate(syncBase, keyId, keyInfo, headHash) }
            } else {
                transport.checkUpdate(syncBase, keyId, keyInfo, headHash)
            }
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.UpdateCheckFailed))
        } ?: return finish(PresentationSyncResult.Failed(PresentationSyncFailure.UpdateCheckFailed))

        // Only NoUpdate and ServerError end the cycle here. ClientFilesOutdated sends headSource
        // and then continues to the part request, like UpdateAvailable.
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
            val staleThreshold = configuration.partRetryLimit * 3
            val maxErr = partRows.filter { !it.isReceived }.maxOfOrNull { it.errorCount } ?: 0
            if (maxErr >= staleThreshold) {
                logger?.warn(
                    "presentations.cycle.stale_reset", "Presentations",
                    mapOf("maxErrorCount" to maxErr.toString()),
                )
                try {
                    dbMutex.withLock { store.clearCycle(driver) }
                } catch (e: Throwable) {
                    rethrowIfCancelled(e)
                    return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Database))
                }
                // Runs after the database reset. Emptying partRows below forces a new part plan.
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
                "presentations.cycle.resume", "Presentations",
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
                    // An empty descriptor list is finalized the same way as NothingToTransfer.
                    if (content.descriptors.isEmpty()) {
                        return finalizeCycle(driver, syncBase, keyId, keyInfo, 0, 0, 0, emptyList())
                    }
                    partRows = try {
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
        val pathByFile = pendingRows.associate { it.fileId to it.path }

        // A null flag or copy id counts as 0. A nonzero flag makes a part flagged whatever its
        // copy id, so the three lists never overlap.
        val downloadable = partRows.filter { (it.flag ?: 0) == 0 && (it.copyFromIpadFileId ?: 0L) == 0L }
        // Parts rebuilt by copying an existing file instead of downloading.
        val copyParts = partRows.filter { (it.flag ?: 0) == 0 && (it.copyFromIpadFileId ?: 0L) != 0L }
        val flagged = partRows.filter { (it.flag ?: 0) != 0 }
        val reservedBytes = downloadable
            .filter { !it.isReceived }.sumOf { it.size }
        val reservedCopyBytes = copyParts.filter { !it.isReceived }.sumOf { it.size }
        // Check free disk space, with headroom, before staging anything.
        val bytesToStage = fileStore.webBytesNotYetSeeded() + reservedBytes + reservedCopyBytes
        // ceil rounds up, so a headroom factor of 1.2 on 1001 bytes requires 1202. The check is
        // skipped when nothing needs staging or the capacity is unknown (null).
        val required = ceil(configuration.diskHeadroomFactor * bytesToStage).toLong()
        val available = availableDiskCapacity(directory)
        if (bytesToStage > 0 && available != null && available < required) {
            logger?.warn(
                "presentations.preflight.disk_insufficient", "Presentations",
                mapOf("neededBytes" to required.toString(), "availableBytes" to available.toString()),
            )
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.DiskSpace))
        }

        try {
            fileStore.prepareTempWeb()
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.FileSystem))
        }

        val total = downloadable.size
        // Counts downloadable parts already received by an interrupted cycle.
        val done = total - downloadable.count { !it.isReceived }
        emit(PresentationSyncState.DownloadingParts(done, total))
        val skipped = mutableListOf<SkippedFile>()
        // Installed source files found corrupt while verifying copies made from them.
        val evictedFileIds = mutableSetOf<Long>()

        var completed = 0
        var downloadedParts = 0
        val pendingFreshJobs = makeJobs(downloadable, pathByFile)
        if (pendingFreshJobs.isNotEmpty()) {
            // Starts from the parts already received, so a resumed cycle's progress continues.
            // coerceAtMost keeps the reported count within total.
            val fastDone = AtomicInteger(done)
            val freshResults = downloadFiles(pendingFreshJobs, driver) {
                val n = fastDone.incrementAndGet()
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
                return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Network))
            }
        }

        emit(PresentationSyncState.Assembling)
        try {
            // Seeded with the download skips and extended by each failed copy. It is handed to
            // copySourcePath with the pending and installed paths.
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
                    fileStore.copyFile(source, target)
                } catch (e: Exception) {
                    skipped += SkippedFile(part.fileId, target, SkipReason.INTEGRITY)
                    userSkippedIds += part.fileId
                    continue
                }
                val expected = part.checksum
                // A null or empty checksum accepts the copy without verification. Otherwise the
                // Base64 SHA-256 of the staged target must equal it exactly.
                if (!expected.isNullOrEmpty() &&
                    Base64.getEncoder().encodeToString(hasher.sha256(stagingFile(target))) != expected
                ) {
                    // The copy does not match its checksum: check whether the installed source is itself corrupt.
                    if (sourceId != 0L && pathByFile[sourceId] == null) {
                        val master = installedRows.firstOrNull { it.fileId == sourceId }
                        if (master != null && master.checksum.isNotEmpty()) {
                            val masterBase64 =
                                if (stagingFile(master.path).exists()) {
                                    Base64.getEncoder().encodeToString(hasher.sha256(stagingFile(master.path)))
                                } else null
                            if (masterBase64 != null && masterBase64 != master.checksum) {
                                evictedFileIds += master.fileId
                                logger?.warn(
                                    "presentations.copy.master_corrupt_evict", "Presentations",
                                    mapOf("masterFileId" to master.fileId.toString()),
                                )
                            } else {
                                logger?.warn(
                                    "presentations.copy.mis_dedup", "Presentations",
                                    mapOf("masterFileId" to sourceId.toString()),
                                )
                            }
                        }
                    }
                    // A mismatched copy is deleted from staging before the file is reported as an
                    // integrity skip.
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

            // Flagged parts remove their pending path, if any, and are marked received without
            // downloading.
            val toRemove = flagged.mapNotNull { pathByFile[it.fileId] }
            fileStore.removeFiles(toRemove)
            dbMutex.withLock {
                for (part in flagged.filter { !it.isReceived }) {
                    part.id?.let { store.markPartReceived(it, driver) }
                }
            }

            // A skipped file loses its staged copy, and store errors there are ignored. If it is
            // installed, the live version is restored so the deploy keeps the old file. A new file
            // with no installed row is simply left out.
            for (file in skipped) {
                try {
                    fileStore.removeFiles(listOf(file.path))
                } catch (e: PresentationFileStoreError) {
                }
                val installed = installedRows.firstOrNull { it.fileId == file.fileId }
                if (installed != null) {
                    fileStore.restoreFromLiveWeb(installed.path)
                }
            }
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.FileSystem))
        }

        emit(PresentationSyncState.SwappingFolders)
        try {
            fileStore.deploy(deployJournal(driver))
        } catch (e: Throwable) {
            rethrowIfCancelled(e)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.FileSystem))
        }

        // Carries the completed, downloaded and skipped counts, the flagged file ids and the
        // evicted source ids.
        return finalizeCycle(
            driver, syncBase, keyId, keyInfo,
            completed, downloadedParts,
            skipped.size,
            flagged.map { it.fileId },
            evictedFileIds,
        )
    }
}
