/*
 * Holds at most one credential tuple in memory, with every read and write taken under one shared
 * monitor, so each call sees a whole tuple.
 */
package ru.taldaza.core.security

/**
 * Thread-safe in-memory [SecureCredentialStore].
 */
class InMemorySecureCredentialStore(
    seed: StoredCredentials? = null,
) : SecureCredentialStore {
    private val lock = Any()
    private var stored: StoredCredentials? = seed

    override fun commit(credentials: StoredCredentials) {
        synchronized(lock) { stored = credentials }
    }

    override fun retrieve(): StoredCredentials? = synchronized(lock) { stored }

    override fun isComplete(): Boolean = synchronized(lock) {
        // The field is read once into a local under the lock; an empty key id, private key or
        // login counts as incomplete.
        val s = stored
        s != null &&
            s.keyInfo.keyId.isNotEmpty() &&
            s.clientRsaPrivateKey.isNotEmpty() &&
            s.login.isNotEmpty()
    }

    override fun wipeAll() { synchronized(lock) { stored = null } }
}
