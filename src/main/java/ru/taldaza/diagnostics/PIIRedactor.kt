package ru.taldaza.diagnostics

/**
 * Rule-based masking for diagnostic metadata and free-text messages.
 */
internal object PIIRedactor {

    private const val REDACTION = "<REDACTED>"

    /**
     * Metadata keys containing any of these case-insensitive tokens
     * get their value fully replaced with `<REDACTED>`.
     */
    private val HARD_LIST: Set<String> = setOf(
        "password",
        "privatekey",
        "rsakey",
        "keyinfo",
        "token",
        "secret",
        "apikey",
    )

    /**
     * Base64-shaped blobs of 100+ chars.
     */
    private val BASE64_REGEX = Regex("[A-Za-z0-9+/=]{100,}")

    /**
     * Apply PII rules to a metadata map. Returns a new map; the input is not mutated.
     */
    fun redact(metadata: Map<String, Any?>): Map<String, Any?> {
        // LinkedHashMap keeps the input's key order in the result.
        val result = LinkedHashMap<String, Any?>(metadata.size)
        for ((key, rawValue) in metadata) {
            val lowerKey = key.lowercase()
            var value: Any? = rawValue
            // Substring match on the lowercased key, so "accessToken" or "DB_PASSWORD" are
            // redacted too. The hard list wins over Base64 masking and also covers non-String
            // values.
            val isHardListed = HARD_LIST.any { lowerKey.contains(it) }
            if (isHardListed) {
                value = REDACTION
            } else if (value is String) {
                // Only String values are scanned. Other types, including nested maps or lists,
                // pass through unchanged.
                value = value.replace(BASE64_REGEX, REDACTION)
            }
            result[key] = value
        }
        return result
    }

    /**
     * Apply Base64 masking to a free-text message.
     */
    fun redactMessage(message: String): String = message.replace(BASE64_REGEX, REDACTION)
}
