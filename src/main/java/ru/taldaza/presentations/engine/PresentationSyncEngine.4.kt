/*
 * Downloads one file's parts in order, appending each to the file store and recording it in the
 * database, then checks the whole file before finalizing it. Calls are limited by a semaphore
 * permit, and database writes share one mutex. Timeouts are retried with a delay. A size or
 * content mismatch gives NeedsRepair instead of a retry. Progress goes to a shared flow that
 * replays its latest state.
 */
package ru.taldaza.presentations.engine

import app.cash.sqldelight.db.SqlDriver
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpRequestTimeoutException
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.presentations.storage.PresentationDatabaseBootstrap
import ru.taldaza.presentations.storage.PresentationDeployJournal
import ru.taldaza.presentations.storage.PresentationFilePartRow
import ru.taldaza.presentations.storage.PresentationFileStore
import ru.taldaza.presentations.storage.PresentationManifestStore

class PresentationSyncEngine(
    private val databaseOpener: () -> PresentationDatabaseBootstrap.Result,
    private val session: PresentationApiSession,
    private val secrets: PresentationSecretStore,
    digest: PresentationDigest,
    hasher: PresentationSha256,
    private val configuration: PresentationSyncConfiguration = PresentationSyncConfiguration(),
    private val client: HttpClient? = null,
    private val logger: DiagnosticLogger? = null,
    private val dbMutex: Mutex = Mutex(),
) {
    private val store = PresentationManifestStore(digest)

    private val fileStore = PresentationFileStore(hasher)

    /**
     * With replay set to 1, a collector that subscribes late gets the most recent state at once.
     */
    private val progressFlow = MutableSharedFlow<PresentationSyncState>(replay = 1)

    val progress: SharedFlow<PresentationSyncState> = progressFlow

    // The rest of this piece (journal recovery, bootstrap, emit/finish, makeJobs, downloadFiles) now stands in
    // PresentationSyncEngine.kt; what stays here is the abandoned per-part download path it superseded.

    private suspend fun downloadFileJob(
        semaphore: Semaphore,
        job: FileDownloadJob,
        driver: SqlDriver,
        onPartDownloaded: () -> Unit,
    ): FileJobResult = semaphore.withPermit {
        // Parts are fetched one after another in list order because appendPart adds to the end of
        // the file.
        for (part in job.parts) {
            val retry = configuration.retry
            // The attempt counter restarts at zero for each part.
            var attempt = 0
            while (true) {
                try {
                    val body = session.downloadFilePart(job.fileId, part.number)
                    // A length mismatch returns NeedsRepair at once, with no retry, and the
                    // remaining parts are not fetched.
                    if (body.size.toLong() != part.size) {
                        return@withPermit FileJobResult.NeedsRepair
                    }
                    fileStore.appendPart(job.relative, body)
                    // The part is recorded only after its bytes have been appended.
                    dbMutex.withLock { store.storeDownloadedPart(job.fileId, part.number, driver) }
                    break
                } catch (e: HttpRequestTimeoutException) {
                    // Таймаут части повторяется, пока не исчерпаны попытки.
                    if (attempt + 1 >= retry.maxAttempts) return@withPermit FileJobResult.Failed(PresentationSyncFailure.TransportTimeout())
                    delay(retry.delayMillis(attempt))
                    attempt += 1
                } catch (failure: PresentationSyncEngineFailure) {
                    // Other engine failures end the job at once, with no retry.
                    return@withPermit FileJobResult.Failed(failure.syncFailure)
                }
            }
        }
        if (fileStore.partFileFixture(job.relative) != job.fixture()) {
            return@withPermit FileJobResult.NeedsRepair
        }
        if (PresentationFileKind.detect(File(fileStore.pathFor(job.relative))) == PresentationFileKind.STALE_WEBGL) {
            return@withPermit FileJobResult.NeedsRepair
        }
        fileStore.finalize(job.relative)
        dbMutex.withLock { store.storeDownloadedFile(job.fileId, driver) }
        // The callback runs once per finished file, not once per part.
        onPartDownloaded()
        FileJobResult.Ready(job.fileId)
    }
}
