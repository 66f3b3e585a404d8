package ru.taldaza.network.http

/**
 * Event-key constants for network logging, in `<module>.<action>` shape, plus
 * helpers that keep sensitive data out of log output.
 */
object HttpLoggingEvents {
    /**
     * Keys follow `<module>.<action>`. sanitize only drops exact, case-sensitive key matches, so
     * "Password" passes through.
     */
    const val REQUEST_START = "http.request.start"
    const val RESPONSE_SUCCESS = "http.response.success"
    const val RESPONSE_ERROR = "http.response.error"
    const val PROXY_FALLBACK = "http.proxy.fallback"
    const val DISCOVERY_REFRESH = "http.discovery.refresh"
    const val RETRY_SCHEDULED = "http.retry.scheduled"

    /**
     * Metadata keys that are dropped by [sanitize].
     */
    val BLOCKED_METADATA_KEYS: Set<String> = setOf(
        "password",
        "KeyInfo.Key",
        "KeyInfo.Iv",
        "rsaPrivateKey",
        "data",
        "hash",
        "EncryptedDataHash",
    )

    /**
     * Strip everything from the first `?` so per-URL query tokens do NOT leak
     * into log strings.
     */
    fun stripQuery(url: String): String {
        val idx = url.indexOf('?')
        // Without a '?' the URL is returned unchanged, including any '#' fragment.
        return if (idx == -1) url else url.substring(0, idx)
    }

    /**
     * Returns [metadata] without any of the [BLOCKED_METADATA_KEYS].
     */
    fun sanitize(metadata: Map<String, Any>): Map<String, Any> =
        metadata.filterKeys { it !in BLOCKED_METADATA_KEYS }
}
