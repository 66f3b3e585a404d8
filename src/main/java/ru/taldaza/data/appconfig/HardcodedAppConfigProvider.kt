/*
 * Supplies a fixed configuration singleton: tabs, theme, feature flags, support contacts and
 * background-sync entity names are constants. The report endpoint and gateway host can be
 * overridden through JVM system properties. observe() emits exactly one snapshot built by
 * currentSnapshot() and then completes, so collectors never see later changes.
 */
package ru.taldaza.data.appconfig

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import ru.taldaza.domain.AppConfigProvider
import ru.taldaza.domain.AppConfigSnapshot
import ru.taldaza.domain.AppTab
import ru.taldaza.domain.AppTheme
import ru.taldaza.domain.FeatureFlags

/**
 * Default [AppConfigProvider] with fixed values. The background sync interval
 * and the snapshot come from the interface defaults.
 */
@Singleton
class HardcodedAppConfigProvider @Inject constructor() : AppConfigProvider {

    override val brandName: String = "Acme"

    override val appTitle: String = "Acme CRM"

    override val tabsEnabled: Set<AppTab> = setOf(
        AppTab.CLIENTS,
        AppTab.COMPANIES,
        AppTab.SETTINGS,
    )

    override val defaultTheme: AppTheme = AppTheme.SYSTEM

    override val featureFlags: FeatureFlags = FeatureFlags(
        advancedSearchEnabled = false,
        showInactiveToggle = false,
    )

    /**
     * The system property is read once, when the singleton is constructed, and the built-in
     * endpoint is used only when it is unset. Changing the property afterwards has no effect.
     */
    override val supportReportEndpoint: String = System.getProperty("whitebox.supportReportEndpoint")
        ?: "https://reportcollector.acme.example/ReportCollector/api/upload"

    override val supportEmail: String = "clm@acme.example"

    override val supportEmailCC: List<String> = emptyList()

    /**
     * Resolved the same way as the report endpoint: the property is read once, with the built-in
     * host as the fallback.
     */
    override val gatewayHost: String = System.getProperty("whitebox.gatewayHost") ?: "clmgateway2.acme.example"

    override val networkObfuscationEnabled: Boolean = false

    /** Entity names synced in the background. */
    override val backgroundSyncEntities: Set<String> = setOf(
        "Client", "Company", "ActionResult", "OcmTask",
    )

    override fun observe(): Flow<AppConfigSnapshot> = flowOf(currentSnapshot())

}
