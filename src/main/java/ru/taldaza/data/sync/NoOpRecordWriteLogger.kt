/*
 * Implements RecordWriteLogger by ignoring every missing-column notice.
 */
package ru.taldaza.data.sync

/**
 * No-op [RecordWriteLogger].
 */
object NoOpRecordWriteLogger : RecordWriteLogger {
    override fun missingColumn(table: String, column: String, defaulted: Boolean) = Unit
    override fun requiredColumnMissing(table: String, column: String) = Unit
}
