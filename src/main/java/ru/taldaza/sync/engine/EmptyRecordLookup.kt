package ru.taldaza.sync.engine

import ru.taldaza.sync.conflict.RecordSnapshot

/** Lookup that never finds a record. */
object EmptyRecordLookup : SyncRecordLookup {
    /**
     * Every table and server ID, including null, yields null.
     */
    override fun snapshot(table: String, serverId: String?): RecordSnapshot? = null
}
