package ru.taldaza.network.payload

/**
 * Diagnostic metadata for a failed download batch.
 *
 * Fields:
 * - reason: failure classification
 * - expectedPrefix8 / recomputedPrefix8 / encryptedDataHashPrefix8: hash prefixes
 * - versionNumber: version number of the batch
 */
data class FailedBatchDescriptor(
    val reason: String,
    val expectedPrefix8: String? = null,
    val recomputedPrefix8: String? = null,
    val encryptedDataHashPrefix8: String? = null,
    val versionNumber: Int? = null,
    /**
     * Name of the ZIP entry, if the batch came in a ZIP archive.
     */
    val zipEntryName: String? = null,
    /**
     * Total entries in the archive, for diagnostic context.
     */
    val zipEntryCount: Int? = null,
)
