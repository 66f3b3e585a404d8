/*
 * Port that lists the local changes found in one named table.
 */
package ru.taldaza.sync.registry

interface SyncRecordScanning {

    fun scanLocalChanges(table: String): List<LocalChange>
}
