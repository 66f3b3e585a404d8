package ru.taldaza.network.http

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.util.concurrent.TimeUnit

/**
 * Factory for the production-configured [HttpClient] - OkHttp engine plus the
 * given [DnsResolver], with a 60s timeout.
 */
object HttpClientConfig {

    /**
     * 60s timeout, applied to connect, read and write.
     */
    const val REQUEST_TIMEOUT_MS: Long = 60_000L

    /**
     * Production client.
     *
     * @param dnsResolver DNS resolution strategy. Defaults to [DefaultDnsResolver]
     *   (IPv4 preferred).
     */
    fun defaultProductionClient(
        dnsResolver: DnsResolver = DefaultDnsResolver()
    ): HttpClient = HttpClient(OkHttp) {
        // DNS comes from the resolver; see DefaultDnsResolver for the IPv4 filter.
        val okhttpTimeoutMs = REQUEST_TIMEOUT_MS
        engine {
            config {
                // Replaces OkHttp's own lookup, so every connection from this client goes through
                // the resolver.
                dns(dnsResolver.toOkHttpDns())
                // Each limit applies to its own phase. No overall call timeout is set, so connect
                // plus read together can take longer than 60 s.
                connectTimeout(okhttpTimeoutMs, TimeUnit.MILLISECONDS)
                readTimeout(okhttpTimeoutMs, TimeUnit.MILLISECONDS)
                writeTimeout(okhttpTimeoutMs, TimeUnit.MILLISECONDS)
            }
        }
    }
}
