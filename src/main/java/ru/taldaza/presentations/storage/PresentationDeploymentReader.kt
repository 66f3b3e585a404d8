package ru.taldaza.presentations.storage

import java.io.File

/**
 * Снимок факта раскладки и суммарного объёма. Открывает БД через [databaseOpener]
 * и читает данные через [manifestStore]. Если файла БД нет — «не раскладывалось».
 * Любая ошибка открытия или чтения → not deployed. Драйвер закрывается всегда (finally).
 */
class PresentationDeploymentReader(
    private val directory: File,
    private val databaseOpener: () -> PresentationDatabaseBootstrap.Result,
    private val manifestStore: PresentationManifestStore = PresentationManifestStore(),
) {

    fun snapshot(): PresentationDeploymentSnapshot {
        val dbFile = PresentationDatabaseBootstrap.databaseFile(directory)
        // A missing database file returns before `databaseOpener` is called, so no database is
        // created or opened just to read.
        if (!dbFile.exists()) return PresentationDeploymentSnapshot.notDeployed
        // Any non-Ok result counts as not deployed, and there is no driver to close.
        val driver = (databaseOpener() as? PresentationDatabaseBootstrap.Result.Ok)?.driver
            ?: return PresentationDeploymentSnapshot.notDeployed
        return try {
            PresentationDeploymentSnapshot(
                isDeployed = manifestStore.lastSessionDeployed(driver),
                volumeBytes = manifestStore.lastSessionVolumeBytes(driver),
            )
        } catch (_: Throwable) {
            PresentationDeploymentSnapshot.notDeployed
        } finally {
            // `runCatching` keeps a close failure from replacing the snapshot already being
            // returned.
            runCatching { driver.close() }
        }
    }
}
