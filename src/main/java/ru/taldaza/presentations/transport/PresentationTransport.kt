/*
 * Declares the suspending operations that presentation file sync needs from its network layer:
 * checking for updates, fetching part descriptors, downloading part bytes, pushing the local file
 * inventory, reporting usage and reading the server date. Four of these calls take a sync base, a
 * key id and KeyInfo. Expected outcomes come back as sealed result types, so callers can match
 * them exhaustively with when. Other failures surface as exceptions, and some methods list them
 * with @Throws so that Java callers see them as checked.
 */
package ru.taldaza.presentations.transport

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.json.JSONException
import ru.taldaza.network.crypto.CryptoException
import ru.taldaza.network.payload.KeyInfo

/**
 * Transport abstraction for presentation file sync.
 */
interface PresentationTransport {
    /**
     * This method declares no exceptions; a failed check reaches the caller as ServerError with
     * its code.
     */
    suspend fun checkUpdate(
        syncBase: String,
        keyId: String,
        keyInfo: KeyInfo,
        hoh: String,
    ): PresentationCheckUpdateResult

    /**
     * The listed cipher, JSON and presenter errors become checked exceptions for Java callers
     * only; Kotlin callers are not forced to catch them.
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        JSONException::class,
        CryptoException.AesFailed::class,
        CryptoException.InvalidIvLength::class,
        CryptoException.InvalidKeyLength::class,
        PresentationTransportError.GunzipFailed::class,
        PresentationTransportError.MalformedResponse::class,
        PresentationTransportError.UnexpectedCode::class,
    )
    suspend fun requestFileParts(
        syncBase: String,
        keyId: String,
        keyInfo: KeyInfo,
        hoh: String,
    ): PresentationFilePartsResult

    /**
     * Download one part by URL and return its bytes.
     */
    suspend fun downloadPart(url: String): ByteArray

    /**
     * Push the local file inventory (`filesJSON`) to the presenter host.
     */
    @Throws(
        PresentationTransportError.GunzipFailed::class,
        PresentationTransportError.MalformedResponse::class,
        PresentationTransportError.UnexpectedCode::class,
    )
    suspend fun setClientFiles(
        syncBase: String,
        keyId: String,
        keyInfo: KeyInfo,
        filesJSON: String,
    ): PresentationSetClientFilesResult

    /**
     * Report a usage statistic; the server's response is returned to the caller.
     */
    suspend fun reportUsageStatistic(
        syncBase: String,
        keyId: String,
        keyInfo: KeyInfo,
        pt: String,
        usageStatistic: String,
    ): String

    /**
     * The return type is nullable, so callers must handle a missing date.
     */
    suspend fun getUtcDate(syncBase: String): String?
}
