package ru.taldaza.auth

import java.util.UUID
import ru.taldaza.network.http.DiscoveryResult
import ru.taldaza.network.http.SyncEndpoint

/**
 * The network calls of the sign-in flow: gateway discovery, then form POSTs and GETs
 * against the discovered gateway. Each call returns the body and the HTTP status.
 */
interface AuthTransport {
    suspend fun discover(gatewayHost: String, login: String, syncSessionId: UUID): DiscoveryResult

    suspend fun post(
        url: String,
        body: ByteArray,
        contentType: String,
        endpoint: SyncEndpoint,
        syncSessionId: UUID,
    ): Pair<ByteArray, Int>

    suspend fun get(url: String, endpoint: SyncEndpoint, syncSessionId: UUID): Pair<ByteArray, Int>
}
