/*
 * Boolean feature toggles carried by AppConfigProvider.featureFlags and config snapshots.
 */
package ru.taldaza.domain

data class FeatureFlags(
    val advancedSearchEnabled: Boolean,
    val showInactiveToggle: Boolean,
)
