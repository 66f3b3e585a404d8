package ru.taldaza.sync.resolve

/**
 * API для синхронного лукапа локального ID по серверному.
 */
fun interface SyncIdLookup {
    /**
     * Non-suspending, unlike ServerIdMap.lookup; null means no mapping is known.
     */
    fun localId(table: String, serverId: Long): Long?
}
