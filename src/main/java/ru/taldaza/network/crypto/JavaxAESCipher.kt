/*
 * Checks the key and IV sizes, then runs one AES-CBC pass with a cipher created for that call
 * alone. Encrypt and decrypt differ only in the mode passed to the shared `run`, and provider
 * failures come out as `CryptoException.AesFailed`.
 */
package ru.taldaza.network.crypto

import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * [AESCipher] over `javax.crypto` ("AES/CBC/PKCS5Padding").
 */
class JavaxAESCipher : AESCipher {

    override fun encrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray =
        run(Cipher.ENCRYPT_MODE, data, key, iv)

    override fun decrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray =
        run(Cipher.DECRYPT_MODE, data, key, iv)

    private fun run(mode: Int, data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        // The sizes are checked outside the try, so a wrong size surfaces as `InvalidKeyLength` or
        // `InvalidIvLength` rather than `AesFailed`. A 16-byte key, which AES-128 would accept, is
        // still refused here.
        if (key.size != KEY_BYTES) throw CryptoException.InvalidKeyLength(key.size)
        if (iv.size != IV_BYTES) throw CryptoException.InvalidIvLength(iv.size)
        return try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            // `doFinal` adds padding on encrypt (16 bytes of data yield 32) and strips it on
            // decrypt. There a wrong key usually shows up as a padding error, wrapped in
            // `AesFailed`.
            cipher.doFinal(data)
        } catch (error: GeneralSecurityException) {
            throw CryptoException.AesFailed(error)
        }
    }

    private companion object {
        const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
        const val KEY_BYTES = 32
        const val IV_BYTES = 16
    }
}
