/*
 * Saves request outcomes by id, reads entity dumps and lists pending request rows.
 */
package ru.taldaza.sync.registry

interface ServerRequestStore {

    fun persist(id: Int, outcome: ServerRequestExecutionOutcome)

    fun entityDump(serverID: String): ServerRequestEntityDump?

    fun pendingRequests(): List<ServerRequestRow>
}
