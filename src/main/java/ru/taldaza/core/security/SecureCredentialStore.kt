package ru.taldaza.core.security

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import ru.taldaza.auth.HandshakeError

/**
 * Post-auth credential storage.
 */
interface SecureCredentialStore {
    /** Store [credentials], replacing any previous tuple. */
    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableEntryException::class,
        CertificateException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        HandshakeError.KeystoreWrite::class,
    )
    /**
     * The checked keystore and cipher failures an implementation may raise are declared for Java
     * callers, including HandshakeError.KeystoreWrite. The in-memory store raises none of them.
     */
    fun commit(credentials: StoredCredentials)

    /** Retrieve the current credential tuple, or `null` if none is
     * stored. */
    fun retrieve(): StoredCredentials?

    /** Whether a complete credential tuple is stored. */
    fun isComplete(): Boolean

    /** Wipe all stored credentials. */
    fun wipeAll()
}
