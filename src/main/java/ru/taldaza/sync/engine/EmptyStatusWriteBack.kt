/*
 * Stores nothing: no local stamps are ever found and no decision is ever applied.
 */
package ru.taldaza.sync.engine

import ru.taldaza.sync.conflict.LocalRecordStamps
import ru.taldaza.sync.conflict.StatusAckDecision

/** Null object: persists nothing. */
object EmptyStatusWriteBack : SyncStatusWriteBack {
    /**
     * Passed to StatusAckProcessor.decision, this null always yields Noop.
     */
    override fun localStamps(table: String, palmID: Long): LocalRecordStamps? = null

    override fun apply(decision: StatusAckDecision, table: String, palmID: Long): Boolean = false
}
