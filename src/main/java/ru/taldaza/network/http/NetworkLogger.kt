package ru.taldaza.network.http

/**
 * Minimal logging façade for the network module.
 */
interface NetworkLogger {
    /**
     * Suspending, so callers must be in a coroutine. The tag may be null.
     */
    suspend fun info(message: String, tag: String?, metadata: Map<String, Any>)
    suspend fun error(message: String, tag: String?, metadata: Map<String, Any>)
}
