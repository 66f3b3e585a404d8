package ru.taldaza.network.crypto

/**
 * AES-256-CBC with PKCS#5 padding: a 32-byte key and a 16-byte IV.
 */
interface AESCipher {
    @Throws(CryptoException::class)
    fun encrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray

    @Throws(CryptoException::class)
    fun decrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray
}
