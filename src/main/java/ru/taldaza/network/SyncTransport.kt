package ru.taldaza.network

import java.util.UUID
import ru.taldaza.network.payload.DownloadBatchStream
import ru.taldaza.network.payload.KeyInfo

/**
 * The sync side of the server: download a batch, upload the local envelope, fetch the server
 * commands, and the background upload. [KtorSyncTransport] is the HTTP implementation.
 */
interface SyncTransport {
    /** Null when the server has no `Data` for this version yet. */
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
