package ru.taldaza.network.payload

import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.Reader

/**
 * Streaming XML reader for the download pipeline.
 *
 *   - [reader] — XML body reader for a streaming parser.
 *   - [modificationDateEpochMs] — server timestamp, if any.
 *   - [verifyIntegrity] — to be invoked after the reader has been fully drained.
 *
 * Implements [Closeable] — callers open via `use { ... }` to release the source.
 */
class DownloadBatchStream(
    val reader: Reader,
    val modificationDateEpochMs: Long? = null,
    private val onVerify: () -> Unit,
) : Closeable {
    /**
     * Runs the integrity check supplied at construction; call after the reader is drained.
     */
    fun verifyIntegrity() {
        // Runs only the supplied check; it neither drains nor closes reader.
        onVerify()
    }

    override fun close() {
        // Closing releases just the reader and never runs onVerify, so verification must happen
        // before use ends.
        reader.close()
    }

    /**
     * ofDecodedBytes passes an empty onVerify, so verifyIntegrity does nothing for these bytes.
     */
    companion object {
        /**
         * Wraps already decoded [xmlBytes] in a DownloadBatchStream whose verification is a no-op.
         */
        fun ofDecodedBytes(xmlBytes: ByteArray, modificationDateEpochMs: Long? = null): DownloadBatchStream =
            DownloadBatchStream(
                reader = NormalizingHashingReader(ByteArrayInputStream(xmlBytes), null),
                modificationDateEpochMs = modificationDateEpochMs,
                onVerify = {},
            )
    }
}
