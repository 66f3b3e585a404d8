/*
 * Runs a batch of record writes as a single unit of work.
 */
package ru.taldaza.sync.engine

import ru.taldaza.sync.registry.RecordWriting

interface SyncApplyTransaction {
    fun applyBatch(work: (RecordWriting) -> Unit)
}
