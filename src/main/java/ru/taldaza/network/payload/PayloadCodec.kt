package ru.taldaza.network.payload

import java.security.MessageDigest
import java.util.Base64
import ru.taldaza.network.crypto.AESCipher
import ru.taldaza.network.crypto.Hasher
import ru.taldaza.network.http.SyncException

/**
 * Кодек полезной нагрузки WhiteBox:
 * **Upload:** ZIP через [JavaZipEncoder] → Base64; хеш-поле считает [HashPipeline].
 * **Download:** Base64 → распаковка ZIP → проверка `EncryptedDataHash` через [HashPipeline].
 */
internal class PayloadCodec(
    hasher: Hasher,
    aesCipher: AESCipher,
    val mode: EncoderMode,
) {

    private val hashPipeline = HashPipeline(hasher, aesCipher)

    // ------------------------------------------------------------------------
    // Upload
    // ------------------------------------------------------------------------

    fun encodeUpload(
        xmlBytes: ByteArray,
        versionNumber: Int,
        keyInfo: KeyInfo,
    ): SyncUploadEnvelope {
        val zippedBytes = JavaZipEncoder.encode(xmlBytes, versionNumber, mode)
        val dataBase64 = Base64.getEncoder().encodeToString(zippedBytes)
        // The hash field is computed from the raw XML bytes, not from the ZIP or its Base64.
        val hashBase64 = hashPipeline.computeHashField(xmlBytes, keyInfo)
        return SyncUploadEnvelope(dataBase64 = dataBase64, hashBase64 = hashBase64)
    }

    // ------------------------------------------------------------------------
    // Download
    // ------------------------------------------------------------------------

    fun decodeDownload(
        dataBase64: String,
        encryptedDataHashBase64: String,
        keyInfo: KeyInfo,
    ): DownloadedPayload {
        val zipBytes = try {
            Base64.getDecoder().decode(dataBase64)
        } catch (e: IllegalArgumentException) {
            // Malformed Base64 is reported as InvalidResponse, and the cause is not kept.
            throw SyncException.InvalidResponse
        }

        val xmlBytes = try {
            JavaZipEncoder.decode(zipBytes)
        } catch (e: Exception) {
            // Any unzip failure maps to the same InvalidResponse.
            throw SyncException.InvalidResponse
        }

        // The payload is returned only if verification returns normally.
        hashPipeline.verifyDownloadHash(xmlBytes, encryptedDataHashBase64, keyInfo)
        return DownloadedPayload(xmlBytes)
    }

    /**
     * Потоковый download: Base64 → ZIP → UTF-8 [NormalizingHashingReader] с SHA-256,
     * без полной буферизации тела. Хеш проверяется колбэком [DownloadBatchStream]
     * после дочитывания потока.
     */
    fun decodeDownloadStreaming(
        dataBase64: String,
        encryptedDataHashBase64: String,
        keyInfo: KeyInfo,
    ): DownloadBatchStream {
        val zipBytes = try {
            Base64.getDecoder().decode(dataBase64)
        } catch (e: IllegalArgumentException) {
            throw SyncException.InvalidResponse
        }

        val entry = JavaZipEncoder.decodeStream(zipBytes)
        // This SHA-256 covers the decoded text re-encoded as UTF-8 without a leading BOM, not the
        // raw entry bytes.
        val digest = MessageDigest.getInstance("SHA-256")
        val wrappedReader = NormalizingHashingReader(entry.stream, digest)

        // The hash is checked only in verifyOnClose, so data read before then is unverified.
        return DownloadBatchStream(
            reader = wrappedReader,
            modificationDateEpochMs = entry.modificationDateEpochMs,
            onVerify = {
                wrappedReader.drainRemaining()
                try {
                    // The drain above runs first so the unread tail gets hashed and digestBytes
                    // finds EOF. Only IntegrityCheckFailed is rethrown, with the entry name
                    // attached.
                    hashPipeline.verifyDownloadDigest(
                        recomputedDigest = wrappedReader.digestBytes(),
                        encryptedDataHashBase64 = encryptedDataHashBase64,
                        keyInfo = keyInfo,
                    )
                } catch (failed: SyncException.IntegrityCheckFailed) {
                    throw failed.withZipEntryName(entry.entryName)
                }
            },
        )
    }
}
