package ru.taldaza.domain

import kotlinx.coroutines.flow.Flow

/**
 * currentSnapshot copies the ten abstract properties but leaves out backgroundSyncEntities and
 * backgroundSyncInterval.
 */
interface AppConfigProvider {

    val brandName: String

    val appTitle: String

    val tabsEnabled: Set<AppTab>

    val defaultTheme: AppTheme

    val featureFlags: FeatureFlags

    val supportReportEndpoint: String

    val supportEmail: String

    val supportEmailCC: List<String>

    val gatewayHost: String

    val networkObfuscationEnabled: Boolean

    /**
     * Catalogs with a dedicated background sync period. Empty set by default.
     */
    val backgroundSyncEntities: Set<String>
        get() = emptySet()

    /**
     * Period for the dedicated background sync. Default 300.
     */
    val backgroundSyncInterval: Int
        get() = 300

    /**
     * Stream for callers that must follow changes. currentSnapshot reads each property once and
     * does not update.
     */
    fun observe(): Flow<AppConfigSnapshot>

    /**
     * Snapshot of the config at the moment the call is made.
     * For long-lived observation prefer [observe].
     */
    fun currentSnapshot(): AppConfigSnapshot =
        AppConfigSnapshot(
            brandName = brandName,
            appTitle = appTitle,
            tabsEnabled = tabsEnabled,
            defaultTheme = defaultTheme,
            featureFlags = featureFlags,
            supportReportEndpoint = supportReportEndpoint,
            supportEmail = supportEmail,
            supportEmailCC = supportEmailCC,
            gatewayHost = gatewayHost,
            networkObfuscationEnabled = networkObfuscationEnabled,
        )
}
