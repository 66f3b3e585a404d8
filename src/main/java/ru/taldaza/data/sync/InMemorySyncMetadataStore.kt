/*
 * Keeps the last sync result in memory only: each persistLastSync atomically replaces the whole
 * snapshot and clear resets it, so lastSync returns null until the first save.
 */
package ru.taldaza.data.sync

import java.util.concurrent.atomic.AtomicReference
import ru.taldaza.domain.SyncResultKind
import ru.taldaza.domain.SyncSnapshot

/**
 * In-memory [SyncMetadataStore]. Без персиста — теряется при рестарте процесса.
 */
class InMemorySyncMetadataStore : SyncMetadataStore {

  private val snapshot = AtomicReference<SyncSnapshot?>(null)

  override suspend fun persistLastSync(date: Long, outcome: SyncResultKind, number: Int) {
    snapshot.set(SyncSnapshot(date, outcome, number))
  }

  override suspend fun lastSync(): SyncSnapshot? = snapshot.get()

  override fun clear() {
    snapshot.set(null)
  }
}
