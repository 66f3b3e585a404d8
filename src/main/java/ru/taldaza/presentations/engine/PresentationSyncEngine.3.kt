package ru.taldaza.presentations.engine

import app.cash.sqldelight.db.SqlDriver
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.taldaza.network.payload.KeyInfo
import ru.taldaza.presentations.catalog.PresentationCatalog
import ru.taldaza.presentations.crypto.HashOfHashes
import ru.taldaza.presentations.crypto.PresentationFileHashEntry
import ru.taldaza.presentations.storage.PendingFileRow
import ru.taldaza.presentations.storage.PresentationFilePartRow
import ru.taldaza.presentations.storage.PresentationFileRow
import ru.taldaza.presentations.storage.PresentationFileStore
import ru.taldaza.presentations.storage.PresentationManifestStore
import ru.taldaza.presentations.transport.PresentationPartDescriptor
import ru.taldaza.presentations.transport.PresentationSetClientFilesResult
import ru.taldaza.presentations.transport.PresentationTransport

class PresentationSyncEngine(
    private val transport: PresentationTransport,
    private val fileStore: PresentationFileStore,
    private val catalog: PresentationCatalog,
    private val dbMutex: Mutex,
    private val store: PresentationManifestStore,
) {
    private companion object

    /** поток этапов синхронизации; buffer=1: drop-oldest (читатель всегда видит последний). */
    private val progressFlow: MutableSharedFlow<PresentationSyncState> =
        MutableSharedFlow(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Stores the new cycle's parts and pending files, opens a session and returns every stored
     * part as read back inside the same transaction.
     */
    private suspend fun persistCycle(
        descriptors: List<PresentationPartDescriptor>,
        driver: SqlDriver,
    ): List<PresentationFilePartRow> {
        val parts = descriptors.map {
            PresentationFilePartRow(
                fileId = it.ipadFileId,
                ipadPartId = it.ipadFileId,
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
                attempts = 0,
            )
        }
        // pending-файл на file_id (несёт путь)
        val pending = descriptors
            .associateBy { it.ipadFileId }
            .values
            .map { PendingFileRow(fileId = it.ipadFileId, path = it.path, checksum = it.checksum, isReceived = false) }
            .sortedBy { it.fileId }
        // Session size is the sum over all parts, not over distinct files.
        val totalSize = descriptors.sumOf(PresentationPartDescriptor::size)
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
        emit(PresentationSyncState.ReportingComplete)
        // The catalog scan reads the filesystem, so it runs before the mutex and transaction are
        // taken.
        val presentations = catalog.scan(fileStore.webDir) // вне транзакции
        val images = try {
            dbMutex.withLock {
                transaction(driver) {
                    val installed = LinkedHashMap<Long, PresentationFileRow>()
                    for (row in store.installedFiles(driver)) {
                        // Rows whose file is no longer in the web dir are left out of the
                        // installed set.
                        if (!fileStore.fileExistsInWeb(row.path)) continue
                        if (row.fileId in corruptMasterIds) continue
                        installed[row.fileId] = row
                    }
                    // принятые pending-файлы перекрывают установленные; путь нормализуется к `/`.
                    for (row in store.pendingFiles(driver)) {
                        // Only received pending files replace installed rows; unreceived ones
                        // leave the old row in place.
                        if (!row.isReceived) continue
                        installed[row.fileId] = PresentationFileRow(
                            fileId = row.fileId,
                            path = row.path.replace('\\', '/'),
                            checksum = row.checksum,
                            isReceived = true,
                        )
                    }
                    // Deletions run last, so they also remove a file that was just received.
                    for (id in deleteTargets) installed.remove(id)

                    // Stored and hashed in fileId order, so the same set gives the same order each
                    // time.
                    val files = installed.values.sortedBy(PresentationFileRow::fileId)
                    store.replaceInstalledFiles(files, driver)
                    store.replacePresentations(presentations, driver)
                    store.clearCycle(driver)
                    files
                }
            }
        } catch (t: Throwable) {
            rethrowIfCancelled(t)
            // On a database failure the server is never sent set-client-files.
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Database))
        }
        val entries = images.map { PresentationFileHashEntry(it.fileId.toString(), it.checksum) }
        try {
            val hohInput = HashOfHashes.hohInput(entries)
            val result = transport.setClientFiles(syncBase, keyId, keyInfo, hohInput)
            // Only ServerError fails the cycle; any other result goes on to the outcome.
            if (result is PresentationSetClientFilesResult.ServerError) {
                return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Server(result.code)))
            }
        } catch (t: Throwable) {
            rethrowIfCancelled(t)
            return finish(PresentationSyncResult.Failed(PresentationSyncFailure.Network))
        }
        // One skipped file makes the result Partial, whatever the other counts are.
        val outcome = if (skippedFiles > 0) PresentationSyncOutcome.Partial(skippedFiles)
            else PresentationSyncOutcome.Synced(completedFiles, downloadedParts)
        return finish(PresentationSyncResult.Finished(outcome))
    }

}
