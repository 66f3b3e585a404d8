package ru.taldaza.presentations.engine

import app.cash.sqldelight.db.SqlDriver
import java.util.Base64
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.taldaza.network.crypto.AESCipher
import ru.taldaza.network.crypto.Hasher
import ru.taldaza.presentations.storage.PresentationFileStore
import ru.taldaza.presentations.storage.PresentationManifestStore

// This file is an excerpt of PresentationSyncEngine. It holds the logic that downloads the
// parts of one presentation file, stores them, and reports whether the file completed or was skipped.
//
// Members used here that are declared elsewhere in the class:
//   private suspend fun downloadWithRetry(part: PresentationFilePartRow, driver: SqlDriver): ByteArray
//   private fun stagingFile(relativePath: String): File
//   private fun decodeBase64OrNull(value: String): ByteArray?
//   private fun rethrowIfCancelled(t: Throwable)
//   class FileDownloadJob
//   interface FileJobResult
class PresentationSyncEngine(
    private val hasher: Hasher,
    private val aesCipher: AESCipher,
    private val dbMutex: Mutex,
    private val store: PresentationManifestStore,
    private val fileStore: PresentationFileStore
) {

    private enum class SkipReason { NETWORK, INTEGRITY }

    /**
     * Обрабатывает один файл: скачивает недостающие части, пишет их через [fileStore],
     * проверяет контрольную сумму файла, при провале одной перескачивает файл ровно один раз,
     * при повторном провале или сетевой ошибке отмечает файл как пропущенный.
     * Возвращает [FileJobResult], а не бросает: ошибка одного файла только помечает файл пропущенным.
     * [onPartDownloaded] вызывается только после успешно обработанной и сохранённой части.
     */
    suspend fun processFile(
        job: FileDownloadJob,
        driver: SqlDriver,
        onPartDownloaded: () -> Unit
    ): FileJobResult {
        // Declared outside the try so the outer catch can still report how many parts were
        // written. It counts across both attempts, so a re-downloaded file can report more parts
        // than it has.
        var downloadedParts = 0
        return try {
            var attempt = 0
            var skipReason: SkipReason? = null

            while (attempt < 2) {
                // The first attempt resumes by fetching only unreceived parts. The retry fetches
                // every part, because the staging file failed its checksum as a whole.
                val partsToFetch = if (attempt == 0) job.parts.filter { !it.isReceived } else job.parts

                for (part in partsToFetch) {
                    val encrypted = try {
                        downloadWithRetry(part, driver)
                    } catch (e: Throwable) {
                        // CancellationException не проглатываем — пробрасываем отмену.
                        rethrowIfCancelled(e)
                        skipReason = SkipReason.NETWORK
                        // A network failure is not retried at file level. It abandons the
                        // remaining parts and the checksum step.
                        break
                    }

                    val symKey = decodeBase64OrNull(part.symKey)
                    val symIv = decodeBase64OrNull(part.symIv)

                    if (symKey == null || symIv == null || symKey.isEmpty() || symIv.isEmpty()) {
                        // Без ключа или IV часть файла нерасшифруема.
                        skipReason = SkipReason.INTEGRITY
                        break
                    }

                    // Decryption or write errors reach the outer catch and skip the file as
                    // INTEGRITY.
                    val plainBytes = aesCipher.decrypt(encrypted, symKey, symIv)
                    fileStore.writePart(job.path, part.number, plainBytes)

                    // Доступ к БД сериализуется через dbMutex.
                    part.id?.let { partId ->
                        dbMutex.withLock { store.markPartReceived(partId, driver) }
                    }
                    downloadedParts++
                    onPartDownloaded()
                }
                if (skipReason != null) break

                // Проверка целостности файла: сверяем SHA-256 (в Base64) записанного staging-файла
                // с контрольной суммой задания.
                val checksum = job.checksum
                // A null or empty checksum skips verification, and the file is accepted as
                // written.
                if (!checksum.isNullOrEmpty()) {
                    val actualChecksum = Base64.getEncoder()
                        .encodeToString(hasher.sha256(stagingFile(job.path)))
                    if (actualChecksum != checksum) {
                        if (attempt == 0) {
                            // Received flags are reset before the retry so the database matches
                            // the full re-download.
                            dbMutex.withLock { store.resetPartsForFile(job.fileId, driver) }
                            attempt++
                            continue
                        }
                        // Контрольная сумма не сошлась и после повторной загрузки — файл пропускаем.
                        skipReason = SkipReason.INTEGRITY
                        break
                    }
                }

                dbMutex.withLock { store.markPendingFileReceived(job.fileId, driver) }
                return FileJobResult.Completed(job.fileId, downloadedParts)
            }

            // The loop is left only through a break that sets skipReason, so the INTEGRITY
            // fallback only makes the value non-null.
            FileJobResult.Skipped(job.fileId, job.path, downloadedParts, skipReason ?: SkipReason.INTEGRITY)
        } catch (e: Throwable) {
            // Любая другая ошибка помечает файл пропущенным по целостности; отмена пробрасывается.
            rethrowIfCancelled(e)
            FileJobResult.Skipped(job.fileId, job.path, downloadedParts, SkipReason.INTEGRITY)
        }
    }

}
