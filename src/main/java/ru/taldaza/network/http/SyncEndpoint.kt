package ru.taldaza.network.http

/**
 * Identifier for each sync endpoint. Passed to [UserAgentProvider.userAgent] so
 * the User-Agent can depend on the endpoint.
 */
enum class SyncEndpoint {
    /**
     * DefaultUserAgentProvider ignores this value, so every endpoint currently shares one
     * User-Agent.
     */
    DISCOVERY,
    AUTH,
    INITIALIZATION,
    SYNCHRONIZATION,
    FILE_UPLOAD,
    COMMANDS,
    BACKGROUND_SYNC,
    PRESENTATIONS,
}
