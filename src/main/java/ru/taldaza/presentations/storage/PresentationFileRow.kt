/*
 * A row linking a file id to its path and checksum; isInstalled defaults to true.
 */
package ru.taldaza.presentations.storage

data class PresentationFileRow(
    val fileId: Long,
    val path: String,
    val checksum: String,
    val isInstalled: Boolean = true,
)
