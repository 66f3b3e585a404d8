package ru.taldaza.network

import java.util.UUID
import ru.taldaza.network.payload.DownloadBatchStream
import ru.taldaza.network.payload.KeyInfo

/**
 * The sync endpoints as the sync engine calls them: batch download and upload, the server
 * commands GET, and the background-sync upload.
 */
interface SyncTransport {
    /** Null when the server has no batch yet (the envelope carries no `Data`). */
    suspend fun downloadBatch(url: String, keyInfo: KeyInfo, syncSessionId: UUID): DownloadBatchStream?

    suspend fun uploadBatch(
        url: String,
        envelopeXml: ByteArray,
        versionNumber: Int,
        pdaKey: String,
        keyId: String,
        keyInfo: KeyInfo,
        syncSessionId: UUID,
    )

    suspend fun fetchServerCommands(url: String, syncSessionId: UUID): ServerCommandResult

    suspend fun backgroundSync(
        url: String,
        envelopeXml: ByteArray,
        versionNumber: Int,
        pdaKey: String,
        keyId: String,
        keyInfo: KeyInfo,
        entities: Set<String>,
        syncSessionId: UUID,
    )
}
