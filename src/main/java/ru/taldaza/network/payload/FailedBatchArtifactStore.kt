package ru.taldaza.network.payload

import java.io.IOException

/**
 * Artifact store for failed download batches.
 */
interface FailedBatchArtifactStore {
    /**
     * Persists the data of a failed batch together with its diagnostic [descriptor].
     */
    @Throws(IOException::class)
    fun persistFailedBatch(dataBase64: String, descriptor: FailedBatchDescriptor)
}
