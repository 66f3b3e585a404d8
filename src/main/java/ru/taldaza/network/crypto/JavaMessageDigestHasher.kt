/*
 * Computes SHA-256 digests, getting a fresh `MessageDigest` on each call so no digest state is
 * held between calls. Files are streamed through a 64 KiB buffer rather than read whole, and the
 * normalized variant hashes text that was decoded and re-encoded as UTF-8.
 */
package ru.taldaza.network.crypto

import java.io.File
import java.security.MessageDigest

/**
 * [Hasher] over `java.security.MessageDigest`.
 */
class JavaMessageDigestHasher : Hasher {

    override fun sha256(data: ByteArray): ByteArray = MessageDigest.getInstance(SHA_256).digest(data)

    override fun sha256(file: File): ByteArray {
        val digest = MessageDigest.getInstance(SHA_256)
        file.inputStream().use { input ->
            val buffer = ByteArray(BUFFER_SIZE)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                // Only the first n bytes are fed, because the last chunk of a file usually fills
                // the buffer only partly.
                digest.update(buffer, 0, n)
            }
        }
        return digest.digest()
    }

    override fun normalizedSha256(data: ByteArray): ByteArray {
        // Decoding replaces malformed UTF-8, as the reader's InputStreamReader does.
        val text = String(data, Charsets.UTF_8)
        // Only one BOM is dropped. Text that starts with two BOMs keeps the second one, so its
        // digest differs from that of the BOM-free text.
        val normalized = if (text.startsWith(BOM)) text.substring(1) else text
        return sha256(normalized.toByteArray(Charsets.UTF_8))
    }

    private companion object {
        const val SHA_256 = "SHA-256"
        const val BUFFER_SIZE = 64 * 1024
        const val BOM = '\uFEFF'
    }
}
