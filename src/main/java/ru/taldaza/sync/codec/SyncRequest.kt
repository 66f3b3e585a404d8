/*
 * Bundles exactly one SyncHeader with one SyncMessage as a request value.
 */
package ru.taldaza.sync.codec

data class SyncRequest(
    val header: SyncHeader,
    val message: SyncMessage,
)
