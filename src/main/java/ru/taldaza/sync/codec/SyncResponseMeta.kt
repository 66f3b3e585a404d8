/*
 * Holds the total and processed counts as nullable strings, plus an integer count of emitted
 * operations.
 */
package ru.taldaza.sync.codec

data class SyncResponseMeta(
    val totalCommands: String?,
    val processedCommands: String?,
    val emittedOperations: Int,
    val currNumber: String?,
)
