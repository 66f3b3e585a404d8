/*
 * Immutable copy of the provider's config fields, built by AppConfigProvider.currentSnapshot; it
 * omits the background sync settings.
 */
package ru.taldaza.domain

data class AppConfigSnapshot(
    val brandName: String,
    val appTitle: String,
    val tabsEnabled: Set<AppTab>,
    val defaultTheme: AppTheme,
    val featureFlags: FeatureFlags,
    val supportReportEndpoint: String,
    val supportEmail: String,
    val supportEmailCC: List<String>,
    val gatewayHost: String,
    val networkObfuscationEnabled: Boolean,
)
