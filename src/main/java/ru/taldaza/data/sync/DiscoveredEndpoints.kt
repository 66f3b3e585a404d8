package ru.taldaza.data.sync

/**
 * Адреса, найденные дискавери: адрес синхронизации и URL сервера витрины.
 */
public data class DiscoveredEndpoints(
    /** Адрес синхронизации. */
    val syncAddress: String?,
    /** URL сервера витрины. Null, если сервер его не прислал. */
    val presentationServerUrl: String?,
)
