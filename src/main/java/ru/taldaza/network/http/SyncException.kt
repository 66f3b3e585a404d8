package ru.taldaza.network.http

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Fixed set of sync failure kinds; isRetriable only ever returns true for Transport and Http.
 */
sealed class SyncException(message: String, cause: Throwable? = null) : Exception(message, cause) {
    /**
     * Object cases are single shared instances, so each has one stack trace, captured when the
     * object is first initialized rather than at each throw, and none carries a cause.
     */
    object DiscoveryFailed : SyncException("settings.plist fetch failed")
    object TotalTimeout : SyncException("Sync exceeded 10 min wall-clock budget (D-E.5)")
    object InvalidResponse : SyncException("Response не валидный — not HTTP / unexpected body")
    object RejectedServerCommand : SyncException("Rejected ServerCommand")
    object MalformedXml : SyncException("Malformed XML")

    /**
     * Integrity verification failure of a decoded payload.
     *
     * [reason] tells whether AES decryption failed or a SHA-1 hash did not match;
     * the prefix fields carry the first characters of the expected and recomputed
     * hashes, and [zipEntryName] names the archive entry when it is known.
     */
    class IntegrityCheckFailed(
        val reason: IntegrityFailureReason,
        val expectedPrefix8: String? = null,
        val recomputedPrefix8: String? = null,
        val zipEntryName: String? = null,
    ) : SyncException(
        buildDetailMessage(reason, expectedPrefix8, recomputedPrefix8, zipEntryName),
    ) {
        /**
         * Returns a copy of this exception enriched with the ZIP entry name,
         * for callers that learn the name only after decoding has failed.
         */
        fun withZipEntryName(name: String?): IntegrityCheckFailed =
            IntegrityCheckFailed(
                reason = reason,
                expectedPrefix8 = expectedPrefix8,
                recomputedPrefix8 = recomputedPrefix8,
                zipEntryName = name,
            )

        companion object {
            // The message is built once in the constructor, which is why withZipEntryName builds a
            // new exception rather than setting the name later.
            private fun buildDetailMessage(
                reason: IntegrityFailureReason,
                expectedPrefix8: String?,
                recomputedPrefix8: String?,
                zipEntryName: String?,
            ): String = buildString {
                // The when has no else, so it must cover every IntegrityFailureReason; a new
                // reason needs its own label here.
                append("Integrity check failed — reason=").append(
                    when (reason) {
                        IntegrityFailureReason.AesDecryptFailed -> "aesDecryptFailed"
                        IntegrityFailureReason.ShaMismatch -> "shaMismatch"
                    },
                )
                // Each optional field is appended only when non-null; ShaMismatch with only
                // expectedPrefix8 "ab12cd34" gives "Integrity check failed — reason=shaMismatch
                // expectedPrefix8=ab12cd34".
                if (expectedPrefix8 != null) append(" expectedPrefix8=").append(expectedPrefix8)
                if (recomputedPrefix8 != null) append(" recomputedPrefix8=").append(recomputedPrefix8)
                if (zipEntryName != null) append(" zipEntryName=").append(zipEntryName)
            }
        }
    }
    /**
     * isRetriable reports false for this object; only the message asks for a retry with the same
     * versionNumber.
     */
    object AcknowledgementLost : SyncException("Upload ack lost — retry с тем же versionNumber")
    /**
     * isRetriable is false here too; the message marks this Code 400 as benign for a fresh device
     * with vN=0.
     */
    object VersionNumberEmpty : SyncException("versionNumber is empty (Code 400) — benign fresh-device vN=0")

    /** Wraps a lower-level transport failure. */
    class Transport(cause: Throwable) : SyncException("Transport: ${cause.message}", cause)

    /** Error code reported by the server in PdaSyncResponse. */
    class ServerError(val code: Int) : SyncException("PdaSyncResponse.Code=$code")

    /** HTTP failure with the given status code. */
    class Http(val statusCode: Int) : SyncException("HTTP $statusCode")

    /** Payload size exceeds the allowed byte limit. */
    class PayloadTooLarge(val actual: Int, val limit: Int) : SyncException("Payload bytes $actual exceeds limit $limit")

    /**
     * Retry-eligible = Transport caused by SocketTimeout / ConnectException /
     * UnknownHostException / generic IOException, or HTTP 502..504.
     * Everything else is non-retriable.
     */
    val isRetriable: Boolean
        get() = when (this) {
            is Transport -> cause is SocketTimeoutException ||
                cause is ConnectException ||
                cause is UnknownHostException ||
                cause is IOException
            // Gateway errors (502..504) are typically transient.
            is Http -> statusCode in 502..504
            else -> false
        }
}
