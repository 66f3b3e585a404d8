package ru.taldaza.sync.engine

import java.util.UUID
import java.util.concurrent.CancellationException
import ru.taldaza.network.http.HttpClient
import ru.taldaza.network.http.SyncEndpoint

/** `GET /Synchronization/GetUtcDate/…` — reads the server's current UTC time. */
class ServerClockClient(private val httpClient: HttpClient) {

    /**
     * Returns the server's current UTC time as epoch milliseconds,
     * or null on any failure.
     */
    suspend fun serverNowUtcEpochMs(
        serverUrl: String,
    ): Long? {
        try {
            // Trailing slashes are trimmed so the path never has a double slash. The query changes
            // every second, so each request has a distinct URL.
            val url = serverUrl.trimEnd('/') + "/Synchronization/GetUtcDate/?" +
                "${System.currentTimeMillis() / MILLIS_PER_SECOND}"
            val request: HttpClient.GetRequest = HttpClient.GetRequest(
                url = url,
                syncSessionId = UUID.randomUUID(),
                endpoint = SyncEndpoint.SYNCHRONIZATION,
            )
            // Only the body is used. A non-numeric body also yields null through
            // DotNetTicks.toEpochMs, and surrounding whitespace is ignored.
            val (body, _) = httpClient.get(request)
            // The body is the server time as a decimal count of .NET ticks.
            return DotNetTicks.toEpochMs(body.toString(Charsets.UTF_8))
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            // Any failure → null.
            return null
        }
    }

    private companion object {
        /** The cache-buster query parameter is in unix seconds. */
        const val MILLIS_PER_SECOND = 1_000L
    }
}
