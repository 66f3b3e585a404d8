package ru.taldaza.network.http

import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

/**
 * Per-platform DNS resolution strategy. [DefaultDnsResolver] is the default
 * implementation.
 */
interface DnsResolver {
    /**
     * Resolve [host] into a list of IP addresses. Implementations decide ordering
     * and filtering.
     */
    @Throws(UnknownHostException::class)
    suspend fun resolve(host: String): List<InetAddress>

    /**
     * Bridge to OkHttp's synchronous [Dns] interface so this resolver can plug
     * into `HttpClientConfig.defaultProductionClient`.
     */
    fun toOkHttpDns(): Dns
}
