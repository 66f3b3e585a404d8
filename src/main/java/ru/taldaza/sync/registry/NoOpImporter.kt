/*
 * Importer that never writes, never resolves conflicts and ignores the context. New and modify
 * echo the given fields, and delete returns a map holding only the server ID. A status ack keeps
 * just its command and PalmID, fewer than the eight values GenericRecordImporter copies.
 * collectLocalChanges is inherited and returns an empty list.
 */
package ru.taldaza.sync.registry

import ru.taldaza.sync.codec.StatusAck
import ru.taldaza.sync.codec.SyncOpKind
import ru.taldaza.sync.generated.SyncEntityKind

public class NoOpImporter(
    override val table: String,
    override val kind: SyncEntityKind,
) : RecordImporter {
    override fun importNew(fields: SyncRecord, context: ImportContext): ImportResult =
        ImportResult(table, SyncOpKind.NEW, fields)

    override fun importModify(fields: SyncRecord, context: ImportContext): ImportResult =
        ImportResult(table, SyncOpKind.MODIFY, fields)

    override fun importDelete(serverId: String?, context: ImportContext): ImportResult =
        ImportResult(table, SyncOpKind.DELETE, mapOf("ServerID" to serverId))

    override fun importStatus(ack: StatusAck, context: ImportContext): ImportResult =
        ImportResult(
            table = table,
            operation = SyncOpKind.STATUS,
            fields = mapOf(
                "Command" to ack.command,
                "PalmID" to ack.palmID,
            ),
        )
}
