/*
 * Defines the closed set of errors the AES and RSA wrappers throw, so a caller can handle every
 * failure with an exhaustive `when`.
 */
package ru.taldaza.network.crypto

/**
 * Failures of the symmetric and asymmetric ciphers.
 */
sealed class CryptoException(message: String, cause: Throwable? = null) : Exception(message, cause) {
    class AesFailed(cause: Throwable) : CryptoException("AES failed: ${cause.message}", cause)

    class RsaFailed(cause: Throwable) : CryptoException("RSA failed: ${cause.message}", cause)

    /**
     * Keeps the rejected size for the caller. JavaxAESCipher throws it before any cipher is
     * created.
     */
    class InvalidKeyLength(val actual: Int) : CryptoException("AES key must be 32 bytes, got $actual")

    class InvalidIvLength(val actual: Int) : CryptoException("AES IV must be 16 bytes, got $actual")
}
