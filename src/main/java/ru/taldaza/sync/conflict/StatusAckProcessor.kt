package ru.taldaza.sync.conflict

import ru.taldaza.sync.codec.StatusAck
import ru.taldaza.sync.resolve.SyncResultCode

/**
 * Turns the server's `STATUS` ack rows into decisions about local
 * records. The processor is pure: writing the result back lives in
 * [SyncStatusWriteBack].
 */
class StatusAckProcessor {

    /**
     * Decides the action for one ack row, given the prior local
     * stamps in [local] (null when no local record was found). Does
     * not apply the decision; [SyncStatusWriteBack.apply] does.
     */
    fun decision(ack: StatusAck, local: LocalRecordStamps?): StatusAckDecision {
        // A missing, unparseable or zero result code is ignored.
        val resultCode = ack.resultCode?.toIntOrNull() ?: return StatusAckDecision.Noop
        if (resultCode == 0) return StatusAckDecision.Noop

        // Server errors start at SERVER_ERROR_OFFSET.
        if (resultCode >= SERVER_ERROR_OFFSET) return StatusAckDecision.Noop

        // No local record → nothing to update.
        if (local == null) return StatusAckDecision.Noop

        // A null command becomes an empty string, which matches no branch and yields Noop.
        var command = ack.command ?: ""
        // A null server ID counts as 0, meaning the server never assigned one.
        val priorServerId = local.serverID ?: 0L

        // A modification of a record the server never knew is a new record.
        if (command == COMMAND_MODIFY && priorServerId == 0L) {
            // This rewrite runs before the ownership check below, so a rejected Modify of a record
            // with no server ID also becomes FinalizeDelete.
            command = COMMAND_NEW
        }
        // Insert rejected for parent-ownership reasons → treat it as a delete.
        if (command == COMMAND_NEW && resultCode == SyncResultCode.NoParentOwnership.code) {
            command = COMMAND_DELETE
        }

        return when (command) {
            COMMAND_DELETE -> StatusAckDecision.FinalizeDelete

            COMMAND_NEW -> {
                // Missing server stamp → skip the record.
                val serverStamp = ack.serverStamp?.toLongOrNull()
                // A zero stamp is treated the same as a missing one.
                if (serverStamp == null || serverStamp == 0L) return StatusAckDecision.Noop

                // Missing server ID → skip the record.
                val newServerId = ack.serverID?.toLongOrNull()
                if (newServerId == null || newServerId == 0L) return StatusAckDecision.Noop

                // A null or unparseable serverEntityID is passed on as null rather than skipping
                // the record.
                StatusAckDecision.FinalizeNew(
                    serverID = newServerId,
                    serverEntityID = ack.serverEntityID?.toLongOrNull(),
                    serverStamp = serverStamp,
                    resetIsModified = resetIsModified(ack, local),
                )
            }

            COMMAND_MODIFY -> {
                // Only the modification flag is cleared, and only when
                // the server echoed the same or a later client stamp.
                if (resetIsModified(ack, local)) StatusAckDecision.ClearModified
                else StatusAckDecision.Noop
            }

            else -> StatusAckDecision.Noop
        }
    }

    /** True when the acknowledged client stamp is not older than the local one. */
    private fun resetIsModified(ack: StatusAck, local: LocalRecordStamps): Boolean {
        // This shadows the parameter. Null stamps count as 0, so when both stamps are absent the
        // flag is cleared. Local 7 with ack 5 keeps the flag; local 5 with ack 7 clears it.
        val local = local.clientStamp ?: 0L
        val server = ack.clientStamp?.toLongOrNull() ?: 0L
        return local <= server
    }

    companion object {
        /**
         * Any code of 400 or more yields Noop, even for deletes.
         */
        const val SERVER_ERROR_OFFSET = 400
        private const val COMMAND_NEW = "New"
        private const val COMMAND_MODIFY = "Modify"
        private const val COMMAND_DELETE = "Delete"
    }
}
