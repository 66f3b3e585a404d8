/*
 * Immutable pair of a deployment flag and a total volume in bytes.
 */
package ru.taldaza.presentations.storage

data class PresentationDeploymentSnapshot(
    val isDeployed: Boolean,
    val volumeBytes: Long,
) {
    companion object {
        /**
         * The reader returns this when the database file is missing, fails to open, or throws
         * while reading.
         */
        val notDeployed = PresentationDeploymentSnapshot(isDeployed = false, volumeBytes = 0L)
    }
}
