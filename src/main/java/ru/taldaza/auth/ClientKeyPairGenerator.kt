package ru.taldaza.auth

import java.security.KeyPairGenerator

/**
 * Generates the client's RSA-2048 key pair for one sign-in.
 */
class ClientKeyPairGenerator {
    fun generateRSA2048(): ClientKeyPair {
        val generator = KeyPairGenerator.getInstance("RSA")
        generator.initialize(RSA_KEY_BITS)
        return ClientKeyPair(generator.generateKeyPair())
    }

    private companion object {
        const val RSA_KEY_BITS = 2048
    }
}
