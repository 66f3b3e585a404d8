package ru.taldaza.auth

/**
 * The session key material the server returns from Authenticate: key id, AES key and IV.
 */
class KeyInfo(
    val keyId: String,
    val key: ByteArray,
    val iv: ByteArray,
)
