package ru.taldaza.network.http

import java.net.Inet4Address
import java.net.InetAddress
import okhttp3.Dns

/**
 * OkHttp [Dns] that filters out IPv6 addresses before handing them to OkHttp's
 * connector.
 *
 * Behavior:
 * - If IPv4 addresses exist for the host, they are returned (in original order).
 * - If ONLY IPv6 addresses exist, they're returned unchanged.
 * - If resolution fails, the underlying exception propagates.
 */
object IPv4OnlyDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        // UnknownHostException from the system lookup propagates uncaught.
        val all = Dns.SYSTEM.lookup(hostname)
        val ipv4 = all.filterIsInstance<Inet4Address>()
        // Mixed hosts lose their IPv6 entries, but IPv6-only hosts stay reachable through the full
        // list.
        return if (ipv4.isNotEmpty()) ipv4 else all
    }
}
