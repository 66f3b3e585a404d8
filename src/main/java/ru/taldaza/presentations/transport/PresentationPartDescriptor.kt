/*
 * Describes one transferable part of a presentation file; every field has a default except number,
 * ipadFileId, url and path.
 */
package ru.taldaza.presentations.transport

data class PresentationPartDescriptor(
    val number: Int,
    val ipadFileId: Long,
    val flag: Int = 0,
    val copyFromIpadFileId: Long = 0L,
    val url: String,
    val symKey: String = "",
    val symIv: String = "",
    val path: String,
    val isLastPart: Boolean = false,
    val checksum: String = "",
    val size: Long = 0L,
    val errorCount: Int = 0,
    val isReceived: Boolean = false,
)
