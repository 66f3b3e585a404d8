/*
 * A row for one numbered part of a file, linked to that file by fileId, with its URL, size,
 * received flag and error count.
 */
package ru.taldaza.presentations.storage

data class PresentationFilePartRow(
    val id: Long? = null,
    val fileId: Long,
    val ipadFileId: Long? = null,
    val flag: Int? = null,
    val copyFromIpadFileId: Long? = null,
    val number: Int,
    val url: String,
    val checksum: String? = null,
    val size: Long = 0,
    val symKey: String? = null,
    val symIv: String? = null,
    val isLast: Boolean = false,
    val isReceived: Boolean = false,
    val errorCount: Int = 0,
)
