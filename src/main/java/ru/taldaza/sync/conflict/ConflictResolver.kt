/*
 * Turns one incoming sync operation plus the local row snapshot into a ConflictDecision. New
 * operations become an INSERT, Modify operations an UPDATE, Delete operations a Delete, and
 * service operations a Skip. Guard checks on ServerID presence, row existence and ServerStamp
 * order choose a Skip result code instead. The set of ServerStamps from the caller lets chosen
 * edits bypass the stamp-order check.
 */
package ru.taldaza.sync.conflict

import ru.taldaza.sync.codec.SyncOperation
import ru.taldaza.sync.resolve.SyncResultCode

/**
 * Решает, как применить входящую операцию к локальной записи [existing].
 *
 * @param newStatusesServerStamps `ServerStamp`, для которых правка применяется,
 * даже если локальный `ServerStamp` не меньше входящего.
 */
class ConflictResolver {
    fun resolve(
        operation: SyncOperation,
        existing: RecordSnapshot?,
        newStatusesServerStamps: Set<Long>,
    ): ConflictDecision {
        // Служебные операции данных не несут — писать нечего.
        return when (operation) {
            is SyncOperation.New -> resolveNew(operation, existing)
            is SyncOperation.Modify -> resolveModify(operation, existing, newStatusesServerStamps)
            is SyncOperation.Delete -> resolveDelete(existing)
            is SyncOperation.Status,
            is SyncOperation.ResponseInfo,
            is SyncOperation.Error -> ConflictDecision.Skip(SyncResultCode.UnknownError)
        }
    }

    private fun resolveNew(
        operation: SyncOperation.New,
        existing: RecordSnapshot?,
    ): ConflictDecision {
        // A missing or non-numeric ServerID parses to null, so such a New is skipped before any
        // existence check.
        val remoteServerId = operation.fields[TAG_SERVER_ID]?.toLongOrNull()
        if (remoteServerId == null) {
            return ConflictDecision.Skip(SyncResultCode.ServerIdNotFound)
        }
        // Only a match by ServerID blocks the insert, so a row found by ID alone still gets an
        // INSERT.
        if (existing?.existsByServerID == true) {
            return ConflictDecision.Skip(SyncResultCode.RecordAlreadyExists)
        }
        return ConflictDecision.Apply(
            writeOp = WriteOp.INSERT,
            resetIsModified = true,
            resultCode = SyncResultCode.Ok,
        )
    }

    private fun resolveModify(
        operation: SyncOperation.Modify,
        existing: RecordSnapshot?,
        newStatusesServerStamps: Set<Long>,
    ): ConflictDecision {
        if (existing?.existsByID != true) {
            return ConflictDecision.Skip(SyncResultCode.RecordNotFound)
        }
        // Missing stamps count as 0. For example, with a local stamp of 5 and an incoming 5 that
        // is not in the set, the result is Skip RECORD_IS_OLD; if the incoming 5 is in the set,
        // the edit is applied.
        val localServerStamp = existing.serverStamp ?: 0L
        val incomingServerStamp = operation.fields[TAG_SERVER_STAMP]?.toLongOrNull() ?: 0L
        val hasWindowRecord = incomingServerStamp in newStatusesServerStamps
        if (localServerStamp >= incomingServerStamp && !hasWindowRecord) {
            return ConflictDecision.Skip(SyncResultCode.RECORD_IS_OLD)
        }
        // IsModified сбрасывается, только если входящая правка не старее локальной.
        val localClientStamp = existing.clientStamp ?: 0L
        // For example, with a local ClientStamp of 7 and an incoming 6, the update is applied but
        // IsModified is kept.
        val incomingClientStamp = operation.fields[TAG_CLIENT_STAMP]?.toLongOrNull() ?: 0L
        return ConflictDecision.Apply(
            writeOp = WriteOp.UPDATE,
            resetIsModified = localClientStamp <= incomingClientStamp,
            resultCode = SyncResultCode.Ok,
        )
    }

    private fun resolveDelete(
        existing: RecordSnapshot?,
    ): ConflictDecision {
        return ConflictDecision.Delete(SyncResultCode.Ok)
    }

    companion object {
        const val TAG_SERVER_ID = "ServerID"
        const val TAG_SERVER_STAMP = "ServerStamp"
        const val TAG_CLIENT_STAMP = "ClientStamp"
    }
}
