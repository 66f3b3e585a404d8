package ru.taldaza.network.http

import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

/**
 * Default [DnsResolver] used by [HttpClientConfig.defaultProductionClient]. Resolves
 * via the system DNS, but filters any IPv6 results before they can reach OkHttp's
 * connector.
 *
 * Behavior:
 * - If IPv4 addresses exist for the host, return only the IPv4s.
 * - If ONLY IPv6 addresses exist, return them unchanged.
 * - If resolution fails, propagate the underlying exception.
 *
 * The actual filtering is implemented in [IPv4OnlyDns].
 */
class DefaultDnsResolver : DnsResolver {
    /**
     * Failures from the system lookup are not caught, so UnknownHostException reaches the caller
     * as is.
     */
    @Throws(UnknownHostException::class)
    override suspend fun resolve(host: String): List<InetAddress> = IPv4OnlyDns.lookup(host)

    /**
     * Returns the same filter used by resolve, so OkHttp and direct callers see identical address
     * lists.
     */
    override fun toOkHttpDns(): Dns = IPv4OnlyDns
}
