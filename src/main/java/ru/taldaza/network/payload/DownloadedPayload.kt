package ru.taldaza.network.payload

/**
 * Download result holding the raw XML bytes; equality is by content.
 */
class DownloadedPayload(
    val xmlBytes: ByteArray,
) {
    /**
     * Arrays compare by identity by default, so equality and hashing go by content.
     */
    override fun equals(other: Any?): Boolean =
        other is DownloadedPayload && xmlBytes.contentEquals(other.xmlBytes)

    override fun hashCode(): Int = xmlBytes.contentHashCode()
}
