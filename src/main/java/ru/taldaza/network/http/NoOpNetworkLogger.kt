/*
 * Satisfies NetworkLogger where no log output is wanted; both calls return at once without
 * suspending.
 */
package ru.taldaza.network.http

/**
 * [NetworkLogger] that discards every message.
 */
class NoOpNetworkLogger : NetworkLogger {
    /**
     * The metadata is ignored, so nothing here calls sanitize.
     */
    override suspend fun info(message: String, tag: String?, metadata: Map<String, Any>) {}
    override suspend fun error(message: String, tag: String?, metadata: Map<String, Any>) {}
}
