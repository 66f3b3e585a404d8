/*
 * Holds a pending file's id, path and checksum; isReceived defaults to false.
 */
package ru.taldaza.presentations.storage

data class PendingFileRow(
    val fileId: Long,
    val path: String,
    val checksum: String,
    val isReceived: Boolean = false,
)
