/*
 * Runs one RSA block with PKCS#1 v1.5 padding through a cipher created per call, encrypting with a
 * public key and decrypting with a private one.
 */
package ru.taldaza.network.crypto

import java.security.GeneralSecurityException
import java.security.Key
import java.security.PrivateKey
import java.security.PublicKey
import javax.crypto.Cipher

/**
 * [RSACipher] over `javax.crypto` ("RSA/ECB/PKCS1Padding").
 */
class JavaxRSACipher : RSACipher {

    override fun encrypt(data: ByteArray, publicKey: PublicKey): ByteArray =
        run(Cipher.ENCRYPT_MODE, data, publicKey)

    override fun decrypt(data: ByteArray, privateKey: PrivateKey): ByteArray =
        run(Cipher.DECRYPT_MODE, data, privateKey)

    /**
     * Any `GeneralSecurityException` becomes `RsaFailed`, including data that is too long for one
     * block. With a 2048-bit key a block holds at most 245 bytes (256 minus 11 bytes of padding).
     */
    private fun run(mode: Int, data: ByteArray, key: Key): ByteArray = try {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(mode, key)
        cipher.doFinal(data)
    } catch (error: GeneralSecurityException) {
        throw CryptoException.RsaFailed(error)
    }

    private companion object {
        const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    }
}
