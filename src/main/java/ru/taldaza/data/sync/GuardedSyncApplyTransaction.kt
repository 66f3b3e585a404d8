package ru.taldaza.data.sync

import app.cash.sqldelight.Transacter
import ru.taldaza.data.database.WriteGuardedSqlDriver
import ru.taldaza.sync.engine.SyncApplyTransaction
import ru.taldaza.sync.registry.RecordWriteOp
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
        // Tables the batch wrote: their open queries (the calendar, the lists) re-read after the commit.
        val touched = mutableSetOf<String>()
        // The scope is dropped in finally, so it also ends when work throws and the transaction
        // rolls back.
        driver.scopeActive = true
        try {
            database.transactionWithResult {
                // Each batch gets a new GuardedRecordWriting on this driver, so its savepoints
                // fall inside this transaction.
                val guarded = GuardedRecordWriting(writer, driver)
                work(object : RecordWriting by guarded {
                    override fun apply(op: RecordWriteOp, table: String, fields: Map<String, String?>) =
                        guarded.apply(op, table, fields).also { touched += table }
                })
            }
        } finally {
            driver.scopeActive = false
        }
        if (touched.isNotEmpty()) driver.notifyListeners(*touched.toTypedArray())
    }
}
