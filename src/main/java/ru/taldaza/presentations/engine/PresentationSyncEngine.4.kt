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

    private val progressFlow = MutableSharedFlow<PresentationSyncState>(replay = 1)

    val progress: SharedFlow<PresentationSyncState> = progressFlow

    private var cachedDriver: SqlDriver? = null

    // Состояние журнала читается под dbMutex; грязный журнал чинит fileStore.
    private suspend fun recoverDirtyDeployJournal(driver: SqlDriver) {
        val journal = dbMutex.withLock { store.isDeployedJournalClean(driver) }
        if (journal) return
        fileStore.recoverIfNeeded(deployJournal(driver))
    }

    // Удачно открытый драйвер кешируется; ошибка открытия даёт null.
    private fun bootstrapDatabase(): SqlDriver? = cachedDriver ?: when (val result = databaseOpener()) {
        is PresentationDatabaseBootstrap.Result.Ok -> {
            // Only Ok results are cached, so after an error the next call opens the database
            // again.
            cachedDriver = result.driver
            result.driver
        }
        is PresentationDatabaseBootstrap.Result.Err -> null
    }

    private fun deployJournal(driver: SqlDriver): PresentationDeployJournal =
        PresentationDeployJournal { deploying -> store.setDeployed(deploying, driver) }

    private fun emit(state: PresentationSyncState) {
        // tryEmit never suspends. Its result is ignored, so a state may be dropped while a
        // collector lags.
        progressFlow.tryEmit(state)
        logger?.info("presentations.state.${state.breadcrumbName}", "Presentations", emptyMap())
    }

    private fun finish(result: PresentationSyncResult): PresentationSyncResult {
        when (result) {
            is PresentationSyncResult.Finished -> progressFlow.tryEmit(PresentationSyncState.Finished(result.outcome))
            is PresentationSyncResult.Failed -> progressFlow.tryEmit(PresentationSyncState.Failed(result.failure))
        }
        logger?.info("presentations.cycle.finish", "Presentations", mapOf("outcome" to outcomeName(result)))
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
                val relative = pathByFile[fileId]
                if (fileParts.isEmpty() || relative == null) return@mapNotNull null
                FileDownloadJob(
                    fileId,
                    fileParts,
                    relative,
                    fileParts.firstOrNull { it.isLast }?.checksum ?: fileParts.last().checksum,
                )
            }

    private suspend fun downloadFiles(
        jobs: List<FileDownloadJob>,
        driver: SqlDriver,
        onPartDownloaded: () -> Unit,
    ): List<FileJobResult> = coroutineScope {
        // One semaphore per call caps how many files download at once. Each file keeps its permit
        // for all of its parts. kotlinx Semaphore needs at least one permit.
        val semaphore = Semaphore(configuration.maxConcurrentDownloads)
        // awaitAll returns results in job order. An uncaught exception in one job cancels the
        // others.
        jobs.map { job ->
            async {
                downloadFileJob(semaphore, job, driver, onPartDownloaded)
            }
        }.awaitAll()
    }

    private suspend fun downloadFileJob(
        semaphore: Semaphore,
        job: FileDownloadJob,
        driver: SqlDriver,
        onPartDownloaded: () -> Unit,
    ): FileJobResult = semaphore.withPermit {
        // Parts are appended in the order makeJobs sorted them, so the file on disk is built by
        // part number.
        for (part in job.parts) {
            val retry = configuration.retry
            var attempt = 0
            while (true) {
                try {
                    val body = session.downloadFilePart(job.fileId, part.number)
                    // A size mismatch goes straight to repair without a retry. Parts already
                    // appended stay in the part file.
                    if (body.size.toLong() != part.size) {
                        return@withPermit FileJobResult.NeedsRepair
                    }
                    fileStore.appendPart(job.relative, body)
                    // Jobs run concurrently, so database writes share dbMutex. A part is recorded
                    // only after its bytes are appended.
                    dbMutex.withLock { store.storeDownloadedPart(job.fileId, part.number, driver) }
                    break
                } catch (e: HttpRequestTimeoutException) {
                    // Таймаут части повторяется, пока не исчерпаны попытки.
                    if (attempt + 1 >= retry.maxAttempts) return@withPermit FileJobResult.Failed(PresentationSyncFailure.TransportTimeout())
                    delay(retry.delayMillis(attempt))
                    attempt += 1
                } catch (failure: PresentationSyncEngineFailure) {
                    return@withPermit FileJobResult.Failed(failure.syncFailure)
                }
            }
        }
        // The whole-file check runs only after every part is written. The file is finalized and
        // recorded only if this check and the kind check pass.
        if (fileStore.partFileFixture(job.relative) != job.fixture()) {
            return@withPermit FileJobResult.NeedsRepair
        }
        if (PresentationFileKind.detect(File(fileStore.pathFor(job.relative))) == PresentationFileKind.STALE_WEBGL) {
            return@withPermit FileJobResult.NeedsRepair
        }
        fileStore.finalize(job.relative)
        dbMutex.withLock { store.storeDownloadedFile(job.fileId, driver) }
        // This is called once per file, after the file is finalized and recorded.
        onPartDownloaded()
        FileJobResult.Ready(job.fileId)
    }
}
