/*
 * Represents each sync command as one of six sealed variants, and derives a kind tag and an owning
 * table name from whichever variant is present.
 */
package ru.taldaza.sync.codec

sealed class SyncOperation {
    data class New(val table: String, val fields: Map<String, String?>) : SyncOperation()
    data class Modify(val table: String, val fields: Map<String, String?>) : SyncOperation()
    data class Delete(val table: String, val serverId: String?) : SyncOperation()
    data class Status(val ack: StatusAck) : SyncOperation()
    data class ResponseInfo(val total: String?, val processed: String?) : SyncOperation()
    data class Error(val code: String?, val message: String?) : SyncOperation()

    /**
     * The `when` has no `else` branch, so adding a variant stops compilation until it is mapped
     * here.
     */
    val kind: SyncOpKind
        get() = when (this) {
            is New -> SyncOpKind.NEW
            is Modify -> SyncOpKind.MODIFY
            is Delete -> SyncOpKind.DELETE
            is Status -> SyncOpKind.STATUS
            is ResponseInfo -> SyncOpKind.RESPONSE_INFO
            is Error -> SyncOpKind.ERROR
        }

    /**
     * A Status takes its table from its acknowledgement; ResponseInfo and Error name no table and
     * yield null.
     */
    val operationTable: String?
        get() = when (this) {
            is New -> table
            is Modify -> table
            is Delete -> table
            is Status -> ack.table
            is ResponseInfo -> null
            is Error -> null
        }
}
