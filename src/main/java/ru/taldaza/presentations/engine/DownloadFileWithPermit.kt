package ru.taldaza.presentations.engine

import app.cash.sqldelight.db.SqlDriver
import kotlinx.coroutines.sync.Semaphore

/**
 * Берёт разрешение у [semaphore], выполняет [PresentationSyncEngine.processFile]
 * для задания и всегда освобождает разрешение, даже при ошибке.
 */
internal suspend fun downloadFileWithPermit(
    semaphore: Semaphore,
    engine: PresentationSyncEngine,
    job: PresentationSyncEngine.FileDownloadJob,
    driver: SqlDriver,
    onPartDownloaded: () -> Unit,
): PresentationSyncEngine.FileJobResult {
    // acquire stays outside try, so a cancellation while waiting never releases a permit that was
    // not taken.
    semaphore.acquire()
    try {
        return engine.processFile(job, driver, onPartDownloaded)
    } finally {
        semaphore.release()
    }
}
