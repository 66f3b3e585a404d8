package ru.taldaza.core.security

/**
 * Post-auth credential tuple.
 *
 * @property keyInfo key id, key and IV.
 * @property clientRsaPrivateKey bytes of the client RSA private key.
 * @property login account login.
 */
class StoredCredentials(
    val keyInfo: StoredKeyInfo,
    val clientRsaPrivateKey: ByteArray,
    val login: String,
) {
    /**
     * Byte arrays compare by content, not reference, so tuples holding equal key bytes are equal.
     */
    override fun equals(other: Any?): Boolean = this === other ||
        (other is StoredCredentials &&
            keyInfo == other.keyInfo &&
            clientRsaPrivateKey.contentEquals(other.clientRsaPrivateKey) &&
            login == other.login)

    /**
     * Content hashes keep this consistent with equals.
     */
    override fun hashCode(): Int = ((keyInfo.hashCode() * 31) + clientRsaPrivateKey.contentHashCode()) * 31 +
        login.hashCode()
}
