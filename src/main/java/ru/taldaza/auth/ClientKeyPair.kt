package ru.taldaza.auth

import java.security.KeyPair

/**
 * The client's RSA key pair with the encodings the handshake sends and stores:
 * the public key as X.509 SubjectPublicKeyInfo DER, the private key as PKCS#8 DER.
 */
class ClientKeyPair(val keyPair: KeyPair) {
    val publicKeyX509Spki: ByteArray get() = keyPair.public.encoded

    val privateKeyPkcs8Der: ByteArray get() = keyPair.private.encoded
}
