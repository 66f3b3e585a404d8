package ru.taldaza.data.support

import java.io.File
import ru.taldaza.domain.DatabaseFileProvider
import ru.taldaza.domain.support.SupportDbSwapping
import ru.taldaza.domain.support.SupportModeStore
import ru.taldaza.domain.support.SupportRecoveryResult
import ru.taldaza.domain.support.SupportSwapResult
import ru.taldaza.domain.support.SupportSwapStage

/**
 * Реализация [SupportDbSwapping] на File API. Каждая файловая операция проверяется явно,
 * и после провала возвращается [SupportSwapResult.Failed].
 */
public class SupportDbSwapper(
    private val databaseFileProvider: DatabaseFileProvider,
    private val modeStore: SupportModeStore,
    // Закрывает активный экземпляр БД прежде, чем трогать файлы на диске.
    private val closeDatabase: () -> Unit = {}
) : SupportDbSwapping {

    // Основной файл БД и его WAL-/SHM-сателлиты; каждый обрабатывается, только если существует.
    private val satelliteSuffixes = listOf("", "-wal", "-shm")

    private val liveFile: File get() = databaseFileProvider.databaseFile
    // The backup sits next to the live file. Its existence alone blocks a second enter.
    private val backupDir: File get() = File(liveFile.parentFile, BACKUP_DIR_NAME)
    private val backupFile: File get() = File(backupDir, liveFile.name)

    override fun enter(downloadedDbPath: String, reportId: String): SupportSwapResult {
        val downloaded = File(downloadedDbPath)
        if (!downloaded.exists()) return SupportSwapResult.Failed("downloadMissing")
        // Уже в поддержке (по флагу или по наличию бэкапа) → отказываем, а не перезаписываем
        // единственный бэкап.
        if (modeStore.isActive() || backupDir.exists()) {
            return SupportSwapResult.Failed("alreadyActive")
        }

        // Закрываем активный экземпляр БД до бэкапа и замены.
        closeDatabase()
        // The stage is committed after the backup is complete and before the live files are
        // touched. After a crash mid-swap, recoverIfIncomplete sees a non-None stage and rolls back.
        var backupComplete = false
        return try {
            makeBackup()
            backupComplete = true
            modeStore.setSwapStage(SupportSwapStage.Swapping)
            replaceLive(downloaded)
            modeStore.activate(reportId)
            SupportSwapResult.NeedsRestart
        } catch (_: Throwable) {
            if (!backupComplete) {
                // The live files are untouched; only the incomplete backup is removed.
                runCatching { removeBackupDirReliably() }
            } else {
                // If the rollback fails, Restoring stays set and recoverIfIncomplete retries.
                val rolledBack = runCatching { restoreFromBackup() }.isSuccess
                modeStore.setSwapStage(
                    if (rolledBack) SupportSwapStage.None else SupportSwapStage.Restoring
                )
            }
            SupportSwapResult.Failed("enterFailed")
        }
    }

    override fun exit(): SupportSwapResult {
        // Закрываем живой экземпляр БД перед восстановлением.
        closeDatabase()
        // Restoring is recorded first. On failure it stays set, so the next recoverIfIncomplete
        // retries.
        modeStore.setSwapStage(SupportSwapStage.Restoring)
        return try {
            restoreFromBackup()
            modeStore.deactivate()
            SupportSwapResult.NeedsRestart
        } catch (_: Throwable) {
            // Стадия Restoring остаётся; повтор — через recoverIfIncomplete.
            SupportSwapResult.Failed("exitFailed")
        }
    }

    override fun recoverIfIncomplete(): SupportRecoveryResult {
        // Any stage other than None and Restoring, such as Swapping left by an interrupted enter,
        // is rolled back from the backup.
        return when (modeStore.getSwapStage()) {
            SupportSwapStage.None -> SupportRecoveryResult.NothingToDo
            SupportSwapStage.Restoring -> {
                // Бэкапа уже нет — восстановление успело его перенести и удалить;
                // остаётся только сбросить флаг.
                if (!backupFile.exists()) {
                    modeStore.deactivate()
                    SupportRecoveryResult.Recovered
                } else {
                    retryRestore()
                }
            }
            else -> retryRestore()
        }
    }

    private fun retryRestore(): SupportRecoveryResult = try {
        restoreFromBackup()
        modeStore.deactivate()
        SupportRecoveryResult.Recovered
    } catch (_: Throwable) {
        SupportRecoveryResult.Failed("recoveryFailed")
    }

    private fun makeBackup() {
        // A leftover directory is wiped, so stale satellites don't mix into this backup.
        if (backupDir.exists()) backupDir.deleteRecursively()
        // mkdirs returns false when the directory already exists; the exists check accepts that
        // case.
        require(backupDir.mkdirs() || backupDir.exists()) { "cannot create backup dir" }
        for (s in satelliteSuffixes) {
            val src = satellite(liveFile, s)
            if (src.exists()) src.copyTo(satellite(backupFile, s), overwrite = true)
        }
    }

    private fun replaceLive(downloaded: File) {
        for (s in satelliteSuffixes) {
            val target = satellite(liveFile, s)
            // Старые сателлиты удаляются, чтобы новый файл не открылся со старым `-wal`.
            val removed = if (target.exists()) target.delete() else true
            require(removed) { "cannot remove live $s" }
        }
        // Only the main file is copied. The downloaded database gets no -wal or -shm of its own.
        downloaded.copyTo(liveFile, overwrite = true)
    }

    private fun restoreFromBackup() {
        // This is checked before anything is deleted, so a missing backup never leaves the live
        // database removed.
        if (!backupFile.exists()) throw SupportSwapException("backupMissing")
        for (s in satelliteSuffixes) {
            val current = satellite(liveFile, s)
            // All live files are removed first. A satellite absent from the backup then can't pair
            // with the restored main file.
            if (current.exists()) require(current.delete()) { "cannot remove live $s" }
        }
        for (s in satelliteSuffixes) {
            val src = satellite(backupFile, s)
            if (src.exists()) src.copyTo(satellite(liveFile, s), overwrite = true)
        }
        // Runs only after every copy succeeds. A throw here leaves the live files restored but the
        // stage unchanged.
        removeBackupDirReliably()
    }

    /** Если папку бэкапа не удалось удалить начисто — кидает. */
    private fun removeBackupDirReliably() {
        if (!backupDir.exists()) return
        val removed = backupDir.deleteRecursively() && !backupDir.exists()
        if (!removed) throw SupportSwapException("backupCleanupIncomplete")
    }

    // For example, "/data/app.db" with "-wal" gives "/data/app.db-wal"; the empty suffix returns
    // the base file itself.
    private fun satellite(base: File, suffix: String): File =
        if (suffix.isEmpty()) base else File(base.path + suffix)

    public companion object {
        private const val BACKUP_DIR_NAME: String = "support-backup"
    }
}
