package ru.taldaza.data.sync

import app.cash.sqldelight.Transacter
import ru.taldaza.data.database.WriteGuardedSqlDriver
import ru.taldaza.sync.engine.SyncApplyTransaction
import ru.taldaza.sync.registry.RecordWriting

/**
 * Транзакция применения пакета синхронизации: при поднятой области записи [WriteGuardedSqlDriver]
 * выполняет работу в `transactionWithResult`, передавая ей [GuardedRecordWriting] поверх [RecordWriter].
 */
internal class GuardedSyncApplyTransaction(
    private val database: Transacter,
    private val driver: WriteGuardedSqlDriver,
    private val writer: RecordWriter,
) : SyncApplyTransaction {

    override fun applyBatch(work: (RecordWriting) -> Unit) {
        // The scope is dropped in finally, so it also ends when work throws and the transaction
        // rolls back.
        driver.scopeActive = true
        val writing = GuardedRecordWriting(writer, driver)
        try {
            database.transactionWithResult {
                // Each batch gets a new GuardedRecordWriting on this driver, so its savepoints
                // fall inside this transaction.
                work(writing)
            }
            // The screens' queries listen per table: tell them, once committed, which tables the batch wrote.
            driver.notifyListeners(*writing.tables.toTypedArray())
        } finally {
            driver.scopeActive = false
        }
    }
}
