package ru.taldaza.network.http

/**
 * Resolves the active gateway URL: last-known-good wins (validated against current
 * discovery output), otherwise the primary; [fallbackChain] enumerates the gateway
 * + proxy URLs for cycling after a failure. Last-known-good is an explicit
 * parameter (caller owns persistence).
 */
class ProxyFallback {

    /**
     * The URL the caller should try first. When [lastKnownGoodUrl] is present
     * AND is in [discovery]'s advertised list, it wins; otherwise the primary
     * [DiscoveryResult.syncGatewayUrl].
     */
    fun selectInitialUrl(
        discovery: DiscoveryResult,
        lastKnownGoodUrl: String?,
    ): String {
        // A saved URL that discovery no longer advertises is ignored, so a removed proxy can't
        // stay pinned.
        if (lastKnownGoodUrl != null && discovery.allUrls.contains(lastKnownGoodUrl)) {
            return lastKnownGoodUrl
        }
        // This is also what callers get when nothing has been saved yet.
        return discovery.syncGatewayUrl
    }

    /**
     * All advertised URLs except [after], preserving the gateway-first stored
     * order.
     */
    fun fallbackChain(
        discovery: DiscoveryResult,
        after: String,
    ): List<String> = discovery.allUrls.filterNot { it == after }
}
