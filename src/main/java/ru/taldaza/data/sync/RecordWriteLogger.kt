package ru.taldaza.data.sync

/**
 * Receives notices about columns missing while records are written: columns
 * that were defaulted or not, and required columns that are missing.
 */
interface RecordWriteLogger {
    /**
     * defaulted is true when the missing column was given a default value instead.
     */
    fun missingColumn(table: String, column: String, defaulted: Boolean)
    /**
     * This is reported separately for columns that must be present.
     */
    fun requiredColumnMissing(table: String, column: String)
}
