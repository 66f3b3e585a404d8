package ru.taldaza.network.crypto

import java.io.File

/**
 * SHA-256 digests used by the sync hash fields, the auth password hash and the
 * presentation file checksums.
 */
interface Hasher {
    fun sha256(data: ByteArray): ByteArray

    fun sha256(file: File): ByteArray

    /**
     * SHA-256 over the UTF-8 text of [data] after one leading BOM (U+FEFF) is dropped:
     * the same digest NormalizingHashingReader computes while a download is parsed.
     */
    fun normalizedSha256(data: ByteArray): ByteArray
}
