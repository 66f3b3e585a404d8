/*
 * Port that reports a skipped sync table by its name.
 */
package ru.taldaza.sync.registry

interface SyncDriftLogger {
    fun skippedTable(table: String)
}
