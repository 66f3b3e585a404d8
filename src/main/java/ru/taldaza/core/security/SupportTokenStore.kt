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

/**
 * Storage for the support token.
 */
interface SupportTokenStore {
    /** Latest token, or `null` when none is on file. */
    fun token(): String?

    /** Persist [token] as the current token; an empty [token]
     * clears it. */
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
    )
    /**
     * The checked keystore and cipher failures an implementation may raise are declared for Java
     * callers. The in-memory store raises none and keeps an empty token as null.
     */
    fun setToken(token: String)

    /** Drop the stored token. */
    fun clear()
}
