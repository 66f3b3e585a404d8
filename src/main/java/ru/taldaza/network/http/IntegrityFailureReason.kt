package ru.taldaza.network.http

/**
 * Reason codes for an integrity failure.
 */
enum class IntegrityFailureReason {
    /**
     * The AES step failed.
     */
    AesDecryptFailed,

    /**
     * The SHA hash did not match.
     */
    ShaMismatch,
}
