/*
 * Receives the local id generator's current counter value so it can be stored.
 */
package ru.taldaza.sync.resolve

interface LocalIdPersistence {
    suspend fun persist(currentMax: Long)
}
