/*
 * Carries a key id with key and IV bytes; equality and hashing compare the arrays by content, not
 * by reference.
 */
package ru.taldaza.core.security

/**
 * Symmetric key material: key id, key bytes and IV.
 */
class StoredKeyInfo(
    val keyId: String,
    val key: ByteArray,
    val iv: ByteArray,
) {
    override fun equals(other: Any?): Boolean = this === other ||
        (other is StoredKeyInfo && keyId == other.keyId &&
            key.contentEquals(other.key) && iv.contentEquals(other.iv))

    /**
     * Combines the three hashes as (a*31 + b)*31 + c.
     */
    override fun hashCode(): Int = ((keyId.hashCode() * 31) + key.contentHashCode()) * 31 +
        iv.contentHashCode()
}
