package ru.taldaza.auth

import java.security.PublicKey

/**
 * The server's RSA public key together with its key id.
 */
public class ServerPublicKey(
    public val keyId: String,
    public val publicKey: PublicKey,
)
