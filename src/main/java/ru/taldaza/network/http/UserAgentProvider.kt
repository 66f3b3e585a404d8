package ru.taldaza.network.http

/**
 * Per-endpoint User-Agent resolver.
 */
interface UserAgentProvider {
    /**
     * Resolved per endpoint, so endpoints may send different User-Agent strings.
     */
    fun userAgent(endpoint: SyncEndpoint): String
}
