/*
 * Keeps the sync counters for the engine: currentState reads them back as SyncCommittedState,
 * commit writes all three in one transaction with the driver's write scope raised, and the
 * last-sync calls pass straight to SyncStateStore.
 */
package ru.taldaza.data.sync

import app.cash.sqldelight.Transacter
import ru.taldaza.data.database.WriteGuardedSqlDriver
import ru.taldaza.domain.SyncResultKind
import ru.taldaza.domain.SyncSnapshot
import ru.taldaza.sync.engine.SyncCommitStore
import ru.taldaza.sync.engine.SyncCommittedState

/**
 * Хранилище зафиксированного состояния синхронизации — маппит [SyncState] на [SyncCommittedState] и пишет
 * номера через [SyncStateStore]. [commit] выполняется в одной `transactionWithResult` при поднятой области
 * записи [WriteGuardedSqlDriver].
 */
public class GuardedSyncCommitStore(
    private val database: Transacter,
    private val driver: WriteGuardedSqlDriver,
    private val stateStore: SyncStateStore,
) : SyncCommitStore {

    override fun currentState(): SyncCommittedState? =
        stateStore.read()?.let {
            SyncCommittedState(
                it.currentNumber,
                it.lastSuccessNumber,
                it.lastPreSuccessNumber,
            )
        }

    override fun commit(currentNumber: Int, lastSuccessNumber: Int, lastPreSuccessNumber: Int) {
        driver.scopeActive = true
        try {
            database.transactionWithResult {
                stateStore.persist(currentNumber, lastSuccessNumber, lastPreSuccessNumber)
            }
        } finally {
            // Lowering the scope in finally clears it even when persist or the transaction throws.
            driver.scopeActive = false
        }
    }

    /**
     * Unlike commit, this write neither raises the write scope nor opens a transaction here.
     */
    override suspend fun persistLastSync(date: Long, outcome: SyncResultKind, number: Int) {
        stateStore.persistLastSync(date, outcome, number)
    }

    override suspend fun lastSync(): SyncSnapshot? = stateStore.lastSync()
}
