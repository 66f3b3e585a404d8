/*
 * Imports server operations for one table by wrapping them in a SyncOperation, asking a conflict
 * resolver what to do, and writing through the context's record writer. New, modify and delete all
 * go through applyOrInMemory. When the context has no writer, the fields come back unchanged.
 * Status acks are never written, only flattened into a field map, and no local changes are
 * collected.
 */
package ru.taldaza.sync.registry

import ru.taldaza.sync.codec.StatusAck
import ru.taldaza.sync.codec.SyncOpKind
import ru.taldaza.sync.codec.SyncOperation
import ru.taldaza.sync.conflict.ApplyStampNormalizer
import ru.taldaza.sync.conflict.ConflictDecision
import ru.taldaza.sync.conflict.ConflictResolver
import ru.taldaza.sync.conflict.WriteOp
import ru.taldaza.sync.generated.SyncEntityKind

public class GenericRecordImporter(
    override val table: String,
    override val kind: SyncEntityKind,
) : RecordImporter {
    override fun importNew(fields: SyncRecord, context: ImportContext): ImportResult {
        val operation = SyncOperation.New(table = table, fields = fields)
        return applyOrInMemory(operation, fields, SyncOpKind.NEW, context)
    }

    override fun importModify(fields: SyncRecord, context: ImportContext): ImportResult {
        val operation = SyncOperation.Modify(table = table, fields = fields)
        return applyOrInMemory(operation, fields, SyncOpKind.MODIFY, context)
    }

    /**
     * A delete carries only the server ID, so this one-entry map is what the writer and the result
     * receive.
     */
    override fun importDelete(serverId: String?, context: ImportContext): ImportResult {
        val operation = SyncOperation.Delete(table = table, serverId = serverId)
        return applyOrInMemory(operation, mapOf("ServerID" to serverId), SyncOpKind.DELETE, context)
    }

    /**
     * Copies all eight ack values, nulls included, without touching the writer or resolver.
     */
    override fun importStatus(ack: StatusAck, context: ImportContext): ImportResult =
        ImportResult(
            table = table,
            operation = SyncOpKind.STATUS,
            fields = mapOf(
                "Command" to ack.command,
                "PalmID" to ack.palmID,
                "ClientStamp" to ack.clientStamp,
                "ServerID" to ack.serverID,
                "ServerStamp" to ack.serverStamp,
                "ServerEntityID" to ack.serverEntityID,
                "ResultCode" to ack.resultCode,
                "ErrorMsg" to ack.errorMsg,
            ),
        )

    override fun collectLocalChanges(context: ImportContext): List<LocalChange> = emptyList()

    /**
     * The result reports the kind the caller passed in, not the resolver's write op. For example,
     * a MODIFY resolved to INSERT is still reported as MODIFY, together with the normalized
     * fields.
     */
    private fun applyOrInMemory(
        operation: SyncOperation,
        fields: SyncRecord,
        kind: SyncOpKind,
        context: ImportContext,
    ): ImportResult {
        val writer = context.recordWriter
        // The writer is read into a local so the null check smart-casts it. Without a writer the
        // resolver is never consulted.
        if (context.hasWritePath && writer != null) {
            // A fresh ConflictResolver is built when the context supplies none. resolve gets null
            // and an empty set as its other two arguments.
            when (val decision = (context.conflictResolver ?: ConflictResolver()).resolve(operation, null, emptySet())) {
                is ConflictDecision.Apply -> {
                    // Only the Apply branch normalizes stamps, using the chosen write op and reset
                    // flag. The normalized map, not the input, is both written and returned.
                    val normalizedFields = ApplyStampNormalizer.normalize(
                        fields = fields,
                        writeOp = decision.writeOp,
                        resetIsModified = decision.resetIsModified,
                    )
                    writer.apply(
                        op = decision.writeOp.mapWriteOp(),
                        table = table,
                        fields = normalizedFields,
                    )
                    return ImportResult(
                        table = table,
                        operation = kind,
                        fields = normalizedFields,
                    )
                }
                is ConflictDecision.Delete -> {
                    // The incoming fields are written as they are, with no stamp normalization.
                    writer.apply(
                        op = RecordWriteOp.DELETE,
                        table = table,
                        fields = fields,
                    )
                    return ImportResult(
                        table = table,
                        operation = kind,
                        fields = fields,
                    )
                }
                is ConflictDecision.Skip -> return ImportResult(table = table, operation = kind, fields = fields)
            }
        }

        return ImportResult(
            table = table,
            operation = kind,
            fields = fields,
        )
    }

    private fun WriteOp.mapWriteOp(): RecordWriteOp = when (this) {
        WriteOp.INSERT -> RecordWriteOp.INSERT
        WriteOp.UPDATE -> RecordWriteOp.UPDATE
        WriteOp.DELETE -> RecordWriteOp.DELETE
    }
}
