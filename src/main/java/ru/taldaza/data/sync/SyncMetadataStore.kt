package ru.taldaza.data.sync

import ru.taldaza.domain.SyncResultKind
import ru.taldaza.domain.SyncSnapshot

/**
 * Хранилище метаданных синхронизации: последняя синхронизация и обнаруженные endpoints.
 */
public interface SyncMetadataStore {
    /**
     * Снимок последней синхронизации.
     */
    public suspend fun lastSync(): SyncSnapshot?

    /**
     * Persist last-sync метаданные: время, outcome, номер.
     */
    public suspend fun persistLastSync(
        date: Long,
        outcome: SyncResultKind,
        number: Int,
    )

    /**
     * Persist обнаруженные endpoints. Default ничего не делает.
     */
    public suspend fun persistDiscoveredEndpoints(
        syncAddress: String?,
        presentationServerUrl: String?,
    ) {
    }

    /**
     * Обнаруженные endpoints (сохранённые через [persistDiscoveredEndpoints]). Default — null.
     */
    public suspend fun discoveredEndpoints(): DiscoveredEndpoints? = null

    /**
     * Очищает сохранённые метаданные.
     */
    public fun clear()
}
