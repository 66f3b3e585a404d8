/*
 * Drift logger that discards every skipped-table report.
 */
package ru.taldaza.sync.registry

public object NoOpSyncDriftLogger : SyncDriftLogger {
    override fun skippedTable(table: String) = Unit
}
