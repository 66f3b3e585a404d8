package ru.taldaza.network.http

import android.os.Build

/**
 * Default User-Agent provider. Format:
 * `Whitebox/<appVersion> (Android; <osVersion>; <deviceModel>)`.
 *
 * The OS version and device model default to `Build.VERSION.RELEASE` and
 * `Build.MODEL`, read once when the provider is constructed.
 */
class DefaultUserAgentProvider(
    private val appVersion: String,
    private val osVersion: String = safeOsVersion(),
    private val deviceModel: String = safeDeviceModel(),
) : UserAgentProvider {

    /**
     * Every endpoint gets the same string, because the endpoint is ignored.
     */
    @Suppress("UNUSED_PARAMETER")
    override fun userAgent(endpoint: SyncEndpoint): String =
        "Whitebox/$appVersion (Android; $osVersion; $deviceModel)"

    companion object {
        /** Safe access to `Build.VERSION.RELEASE` with a fallback sentinel. */
        private fun safeOsVersion(): String = try {
            // Any Throwable while reading Build falls back to "unknown", so constructing the
            // provider cannot fail here.
            Build.VERSION.RELEASE
        } catch (_: Throwable) {
            "unknown"
        }

        /** Safe access to `Build.MODEL` with a fallback sentinel. */
        private fun safeDeviceModel(): String = try {
            // Same fallback as the OS version, for the device model.
            Build.MODEL
        } catch (_: Throwable) {
            "unknown"
        }
    }
}
