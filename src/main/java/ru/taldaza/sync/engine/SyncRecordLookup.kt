package ru.taldaza.sync.engine

import ru.taldaza.sync.conflict.RecordSnapshot

interface SyncRecordLookup {
    /** Current local record for (table, serverId), or null. */
    fun snapshot(table: String, serverId: String?): RecordSnapshot?
}
