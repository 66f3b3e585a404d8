/*
 * Persistence that discards every counter value; the local id generator's default.
 */
package ru.taldaza.sync.resolve

object NoOpLocalIdPersistence : LocalIdPersistence {
    override suspend fun persist(currentMax: Long) = Unit
}
