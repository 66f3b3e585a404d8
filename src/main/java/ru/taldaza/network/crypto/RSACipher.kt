package ru.taldaza.network.crypto

import java.security.PrivateKey
import java.security.PublicKey

/**
 * RSA with PKCS#1 v1.5 padding, one block per call (the auth handshake's login, password hash
 * and key-info payloads each fit one block).
 */
interface RSACipher {
    @Throws(CryptoException::class)
    fun encrypt(data: ByteArray, publicKey: PublicKey): ByteArray

    @Throws(CryptoException::class)
    fun decrypt(data: ByteArray, privateKey: PrivateKey): ByteArray
}
