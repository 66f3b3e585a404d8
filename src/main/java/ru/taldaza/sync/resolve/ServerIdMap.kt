package ru.taldaza.sync.resolve

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Потокобезопасная карта `(table, serverId) → localId`.
 */
class ServerIdMap {
    private val mutex = Mutex()
    // table -> serverId -> localId
    private val map: MutableMap<String, MutableMap<Long, Long>> = mutableMapOf()

    suspend fun register(table: String, serverId: Long, localId: Long) {
        mutex.withLock {
            // Registering the same serverId again overwrites the earlier localId.
            map.getOrPut(table) { mutableMapOf() }[serverId] = localId
        }
    }

    /**
     * Null when either the table or that serverId was never registered.
     */
    suspend fun lookup(table: String, serverId: Long): Long? = mutex.withLock {
        map[table]?.get(serverId)
    }

    /**
     * Резолвит FK-значение через карту таблицы [refTable]. Возвращает
     * мапленный localId либо null, если запись не зарегистрирована.
     */
    suspend fun resolveFK(table: String, column: String, refTable: String, serverFK: Long): Long? =
        lookup(refTable, serverFK)

    /**
     * Drops mappings for every table, not just one.
     */
    suspend fun reset() = mutex.withLock { map.clear() }
}
