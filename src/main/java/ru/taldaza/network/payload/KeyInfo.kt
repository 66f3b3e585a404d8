/*
 * Holds a 32-byte AES key and a 16-byte CBC IV, rejecting other lengths at construction. Instances
 * compare and hash by array contents, so equal keys match in sets and maps.
 */
package ru.taldaza.network.payload

class KeyInfo(
    val key: ByteArray,
    val iv: ByteArray,
) {
    init {
        require(key.size == 32) { "AES-256 key MUST be 32 bytes, got ${key.size}" }
        require(iv.size == 16) { "AES-CBC IV MUST be 16 bytes, got ${iv.size}" }
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is KeyInfo -> false
        else -> key.contentEquals(other.key) && iv.contentEquals(other.iv)
    }

    override fun hashCode(): Int = 31 * key.contentHashCode() + iv.contentHashCode()
}
