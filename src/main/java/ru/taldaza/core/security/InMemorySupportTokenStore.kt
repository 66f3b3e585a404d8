/*
 * Keeps the support token in an atomic reference and turns empty strings into null on seed and
 * set, so token() never returns an empty string.
 */
package ru.taldaza.core.security

import java.util.concurrent.atomic.AtomicReference

/**
 * Thread-safe in-memory [SupportTokenStore]. Empty tokens are kept as `null`.
 */
class InMemorySupportTokenStore(seed: String? = null) : SupportTokenStore {
    private val state = AtomicReference<String?>(seed?.takeIf { it.isNotEmpty() })

    override fun token(): String? = state.get()

    override fun setToken(token: String) {
        // setToken("") behaves like clear().
        state.set(token.takeIf { it.isNotEmpty() })
    }

    override fun clear() {
        state.set(null)
    }
}
