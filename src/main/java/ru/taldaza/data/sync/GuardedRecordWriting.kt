/*
 * Adapts the sync layer's record writes onto RecordWriter: apply converts the op, writes, converts
 * the result back and notes the table name, while inRecordSavepoint lets one record's work fail
 * and be undone alone inside the caller's transaction.
 */
package ru.taldaza.data.sync

import app.cash.sqldelight.db.SqlDriver
import ru.taldaza.sync.registry.RecordApplyResult
import ru.taldaza.sync.registry.RecordSkipReason
import ru.taldaza.sync.registry.RecordWriteOp
import ru.taldaza.sync.registry.RecordWriting

/**
 * Мостит [RecordWriting] синхронизации на [RecordWriter], переводя операции и результаты между их типами.
 *
 * `inRecordSavepoint` оборачивает работу записи в savepoint: при ошибке откатывается только эта запись
 * и возвращается `false`, охватывающая транзакция не прерывается.
 */
internal class GuardedRecordWriting(
    private val writer: RecordWriter,
    private val driver: SqlDriver,
) : RecordWriting {

    /** The tables this batch has written to. */
    val tables = mutableSetOf<String>()

    /**
     * The table joins tables whether the row was written or skipped, because also runs on every
     * returned result; only an exception from the writer leaves it out.
     */
    override fun apply(
        op: RecordWriteOp,
        table: String,
        fields: Map<String, String?>,
    ): RecordApplyResult = writer.apply(op.toWriteOp(), table, fields).toRecordApplyResult().also { tables += table }

    override fun inRecordSavepoint(work: () -> Unit): Boolean {
        driver.execute(identifier = null, sql = "SAVEPOINT wb_rec_sp", parameters = 0).value
        return try {
            work()
            driver.execute(identifier = null, sql = "RELEASE SAVEPOINT wb_rec_sp", parameters = 0).value
            true
        } catch (e: Throwable) {
            // Rolling back to the savepoint undoes only this record's changes but leaves the
            // savepoint open, so it is released next to return the outer transaction to its prior
            // state.
            driver.execute(identifier = null, sql = "ROLLBACK TO SAVEPOINT wb_rec_sp", parameters = 0).value
            driver.execute(identifier = null, sql = "RELEASE SAVEPOINT wb_rec_sp", parameters = 0).value
            // Any Throwable from work, errors included, ends here and is reported only as false.
            false
        }
    }

    private fun RecordWriteOp.toWriteOp(): WriteOp = when (this) {
        RecordWriteOp.INSERT -> WriteOp.INSERT
        RecordWriteOp.UPDATE -> WriteOp.UPDATE
        RecordWriteOp.DELETE -> WriteOp.DELETE
    }

    private fun WriteResult.toRecordApplyResult(): RecordApplyResult = when (this) {
        is WriteResult.Written -> RecordApplyResult.Written
        is WriteResult.Skipped -> RecordApplyResult.Skipped(
            when (val r = reason) {
                is SkipReason.RequiredColumnMissing -> RecordSkipReason.RequiredColumnMissing(r.column)
                SkipReason.UnknownTable -> RecordSkipReason.UnknownTable
            },
        )
    }
}
