package ru.taldaza.network.http

/**
 * Resolved endpoints + tuning hints from the discovery service.
 *
 * Optional tuning fields use `null` to mean "not provided by the discovery
 * response".
 */
data class DiscoveryResult(
    /** Primary sync gateway URL. Attempted first. */
    val syncGatewayUrl: String,
    /**
     * Ordered proxy URLs, used as the fallback chain after `syncGatewayUrl`.
     */
    val syncGatewayProxyUrls: List<String>,
    val serverUrl: String? = null,
    /** `null` when the discovery response did not include this field. */
    val pollIntervalSeconds: Int? = null,
    /** `null` when the discovery response did not include this field. */
    val freshnessThresholdHours: Int? = null,
    /** `null` when the discovery response did not include this field. */
    val serverUtcOffsetHours: Int? = null,
) {
    /** Gateway URL plus all proxy fallbacks in stored order. */
    val allUrls: List<String>
        get() = listOf(syncGatewayUrl) + syncGatewayProxyUrls
}
