/*
 * Binds the store to one identity under a lock: the first claim on an empty value wins, and later
 * claims fail until released.
 */
package ru.taldaza.core.security

/**
 * Thread-safe in-memory [SyncIdentityStore]. An empty identity means
 * nothing has been claimed yet.
 */
class InMemorySyncIdentityStore(seed: String = "") : SyncIdentityStore {
    private val lock = Any()
    private var identity: String = seed

    override fun currentIdentity(): String = synchronized(lock) { identity }

    override fun claimIdentity(pdaKey: String): Boolean = synchronized(lock) {
        if (identity.isNotEmpty()) false
        else {
            identity = pdaKey
            true
        }
    }

    override fun releaseIdentity(pdaKey: String): Unit = synchronized(lock) {
        // A release with any other key leaves the current binding unchanged.
        if (identity == pdaKey) identity = ""
    }
}
