/*
 * Turns processed commands into status acknowledgements and passes them, with any pending changes,
 * to a SyncEnvelopeEncoder that produces the upload bytes. ack rewrites the command name and
 * result code of each acknowledgement.
 */
package ru.taldaza.sync.codec

import ru.taldaza.sync.resolve.SyncResultCode

class StatusWriter {
    companion object {
        const val COMMAND_NEW: String = "New"
        const val COMMAND_MODIFY: String = "Modify"
        const val COMMAND_DELETE: String = "Delete"
        const val SERVER_ERROR_OFFSET: Int = 400
    }

    fun acks(processedCommands: List<ProcessedCommand>): List<StatusNode> =
        processedCommands.map { ack(it) }

    fun ack(cmd: ProcessedCommand): StatusNode {
        // A raw code of 0 is reported as the code of SyncResultCode.Ok, and any other code passes
        // through unchanged.
        val code = (if (cmd.resultCode.code == 0) SyncResultCode.Ok else cmd.resultCode).code
        var command = cmd.command
        val serverID = cmd.serverID?.toIntOrNull()
        // A Modify whose serverID is missing, is not an integer or is 0 is acknowledged as New.
        // For example, serverID "abc" gives null here and so New.
        if (command == StatusWriter.COMMAND_MODIFY && (serverID == null || serverID == 0)) {
            command = StatusWriter.COMMAND_NEW
        }
        // This runs after the Modify rewrite, so a Modify with no server ID and a
        // NoParentOwnership code ends up as Delete.
        if (command == StatusWriter.COMMAND_NEW &&
            code == SyncResultCode.NoParentOwnership.code
        ) {
            command = StatusWriter.COMMAND_DELETE
        }
        return StatusNode(
            command = command,
            table = cmd.table,
            palmID = cmd.palmID,
            clientStamp = cmd.clientStamp,
            serverID = cmd.serverID,
            serverStamp = cmd.serverStamp,
            serverEntityID = cmd.serverEntityID,
            resultCode = code.toString(),
            errorMsg = cmd.errorMsg,
            entityElements = cmd.entityElements
        )
    }

    /**
     * The statuses are rebuilt from processedCommands on each call, and a new encoder is made
     * unless one is passed in.
     */
    fun encodeUploadEnvelope(
        request: SyncRequest,
        processedCommands: List<ProcessedCommand>,
        changes: List<ChangeNode> = emptyList(),
        encoder: SyncEnvelopeEncoder = SyncEnvelopeEncoder()
    ): ByteArray = encoder.encode(
        request = request,
        statuses = acks(processedCommands),
        changes = changes
    )
}
