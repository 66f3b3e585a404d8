/*
 * Builds and checks the encrypted hash field of an XML payload. The digest from
 * hasher.normalizedSha256 is Base64-encoded, the UTF-8 bytes of that text are AES-encrypted with
 * the KeyInfo key and IV, and the result is Base64-encoded again. Verification reverses the outer
 * steps, compares Base64 text, and throws SyncException on failure.
 */
package ru.taldaza.network.payload

import java.util.Base64

import kotlin.text.Charsets

import ru.taldaza.network.crypto.AESCipher
import ru.taldaza.network.crypto.Hasher
import ru.taldaza.network.http.IntegrityFailureReason
import ru.taldaza.network.http.SyncException

internal class HashPipeline(
    private val hasher: Hasher,
    private val aesCipher: AESCipher,
) {

    fun computeHashField(xmlBytes: ByteArray, keyInfo: KeyInfo): String {
        val hashBytes = hasher.normalizedSha256(xmlBytes)
        val hashBase64Bytes = Base64.getEncoder().encodeToString(hashBytes).toByteArray(Charsets.UTF_8)
        val encrypted = aesCipher.encrypt(hashBase64Bytes, keyInfo.key, keyInfo.iv)
        return Base64.getEncoder().encodeToString(encrypted)
    }

    fun verifyDownloadHash(xmlBytes: ByteArray, encryptedDataHashBase64: String, keyInfo: KeyInfo) {
        val recomputedDigest = hasher.normalizedSha256(xmlBytes)
        verifyDownloadDigest(recomputedDigest, encryptedDataHashBase64, keyInfo)
    }

    /**
     * This accepts a digest computed elsewhere. Bad Base64 maps to InvalidResponse, any decrypt
     * exception to AesDecryptFailed, and a mismatch to ShaMismatch.
     */
    fun verifyDownloadDigest(recomputedDigest: ByteArray, encryptedDataHashBase64: String, keyInfo: KeyInfo) {
        val encryptedHashBytes = try {
            Base64.getDecoder().decode(encryptedDataHashBase64)
        } catch (_: IllegalArgumentException) {
            throw SyncException.InvalidResponse
        }

        val decryptedHashBase64Bytes = try {
            aesCipher.decrypt(encryptedHashBytes, keyInfo.key, keyInfo.iv)
        } catch (_: Exception) {
            throw SyncException.IntegrityCheckFailed(IntegrityFailureReason.AesDecryptFailed)
        }

        // The decrypted plaintext is Base64 text, so the recomputed digest is encoded the same way
        // before the bytes are compared.
        val recomputedBase64Bytes = Base64.getEncoder().encodeToString(recomputedDigest).toByteArray(Charsets.UTF_8)

        if (!decryptedHashBase64Bytes.contentEquals(recomputedBase64Bytes)) {
            throw SyncException.IntegrityCheckFailed(
                reason = IntegrityFailureReason.ShaMismatch,
                expectedPrefix8 = decryptedHashBase64Bytes.hexPrefix8(),
                recomputedPrefix8 = recomputedBase64Bytes.hexPrefix8(),
            )
        }
    }
}
