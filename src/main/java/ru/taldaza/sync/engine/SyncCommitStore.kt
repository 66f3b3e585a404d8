package ru.taldaza.sync.engine

import ru.taldaza.domain.SyncResultKind
import ru.taldaza.domain.SyncSnapshot

interface SyncCommitStore {
    /** All sync number fields as one committed snapshot. */
    fun currentState(): SyncCommittedState?

    fun commit(currentNumber: Int, lastSuccessNumber: Int, lastPreSuccessNumber: Int)
    suspend fun lastSync(): SyncSnapshot?
    /** Persist the last sync date, outcome and number. */
    suspend fun persistLastSync(date: Long, outcome: SyncResultKind, number: Int)
}
