package ru.taldaza.supportreport

import java.net.Inet4Address
import java.net.InetAddress

import okhttp3.Dns

/**
 * Dns, предпочитающий IPv4-адреса.
 */
object IPv4OnlyDns : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        val all = Dns.SYSTEM.lookup(hostname)
        // Оставляем только IPv4; если их нет — возвращаем исходный список.
        val ipv4 = all.filterIsInstance<Inet4Address>()
        // Falls back to the full list so that hosts with only IPv6 addresses still resolve.
        return if (ipv4.isNotEmpty()) ipv4 else all
    }
}
