/*
 * Maps each sign-in call onto one HttpClient request object. The session id and discovered
 * endpoint pass through untouched, and HttpClient's result is returned as it comes.
 */
package ru.taldaza.auth

import java.util.UUID
import ru.taldaza.network.http.DiscoveryResult
import ru.taldaza.network.http.HttpClient
import ru.taldaza.network.http.SyncEndpoint

/**
 * [AuthTransport] over the app's [HttpClient] (its retry policy and status classification apply).
 */
class HttpClientAuthTransport(private val httpClient: HttpClient) : AuthTransport {

    override suspend fun discover(gatewayHost: String, login: String, syncSessionId: UUID): DiscoveryResult =
        httpClient.discoverGateway(HttpClient.DiscoveryRequest(gatewayHost, login, syncSessionId))

    /**
     * PostRequest takes the session id before the endpoint, the reverse of this method's parameter
     * order.
     */
    override suspend fun post(
        url: String,
        body: ByteArray,
        contentType: String,
        endpoint: SyncEndpoint,
        syncSessionId: UUID,
    ): Pair<ByteArray, Int> =
        httpClient.post(HttpClient.PostRequest(url, body, contentType, syncSessionId, endpoint))

    override suspend fun get(url: String, endpoint: SyncEndpoint, syncSessionId: UUID): Pair<ByteArray, Int> =
        httpClient.get(HttpClient.GetRequest(url, syncSessionId, endpoint))
}
