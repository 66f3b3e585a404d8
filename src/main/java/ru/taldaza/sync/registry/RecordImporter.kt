/*
 * Per-table importer contract, with one method per incoming operation kind; each takes the shared
 * ImportContext and returns an ImportResult.
 */
package ru.taldaza.sync.registry

import ru.taldaza.sync.codec.StatusAck
import ru.taldaza.sync.generated.SyncEntityKind

public interface RecordImporter {
    public val table: String

    public val kind: SyncEntityKind

    /**
     * Defaults to no local changes, so only importers that track their own need to override it.
     */
    public fun collectLocalChanges(context: ImportContext): List<LocalChange> = emptyList()

    public fun importNew(fields: SyncRecord, context: ImportContext): ImportResult

    public fun importModify(fields: SyncRecord, context: ImportContext): ImportResult

    public fun importDelete(serverId: String?, context: ImportContext): ImportResult

    public fun importStatus(ack: StatusAck, context: ImportContext): ImportResult
}
