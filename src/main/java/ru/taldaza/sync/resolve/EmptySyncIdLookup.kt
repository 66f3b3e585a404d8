/*
 * Lookup that finds no local id, returning null for every table.
 */
package ru.taldaza.sync.resolve

object EmptySyncIdLookup : SyncIdLookup {
    override fun localId(table: String, serverId: Long): Long? = null
}
