/*
 * Signs a report by concatenating message, reportId and hashes, taking their SHA-256,
 * Base64-encoding it, encrypting that text with AES/CBC using key and IV bytes from
 * SignatureKeyMaterial, and Base64-encoding the result.
 */
package ru.taldaza.supportreport

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import ru.taldaza.supportreport.internal.SignatureKeyMaterial

/** Builds the support-report signature: a SHA-256 digest encrypted with AES/CBC. */
public class DigestSigner {

    public fun sign(
        message: String,
        reportId: String,
        hashes: List<String>,
    ): String {
        // No separators, so "ab" + "c" and "a" + "bc" produce the same input.
        val input = message + reportId + hashes.joinToString("")

        val sha256 = MessageDigest.getInstance(SHA256)
            .digest(input.toByteArray(Charsets.UTF_8))
        val digest = Base64.encodeToString(sha256, Base64.NO_WRAP)

        val cipher = Cipher.getInstance(AES_CBC_PKCS5)
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(SignatureKeyMaterial.keyBytes, "AES"),
            IvParameterSpec(SignatureKeyMaterial.ivBytes),
        )
        // The 44-character Base64 text of the 32-byte digest is encrypted, not the raw bytes;
        // PKCS5 padding brings it to 48 bytes.
        val ciphertext = cipher.doFinal(digest.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(ciphertext, Base64.NO_WRAP)
    }

    private companion object {
        private const val SHA256 = "SHA-256"
        private const val AES_CBC_PKCS5 = "AES/CBC/PKCS5Padding"
    }
}
