/*
 * Bundles twelve UI setting sections into one immutable value that kotlinx.serialization encodes
 * and decodes as a whole.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * No section has a default, so decoding fails whenever any section's key is missing.
 */
@Serializable
data class UISettings(
    val tabs: UITabs,
    val colors: UIColors,
    val forms: UIForms,
    val filters: UIFilters,
    val disclaimers: UIDisclaimers,
    val lists: UILists,
    val calendar: UICalendar,
    val map: UIMap,
    val statusBar: UIStatusBar,
    val discussions: UIDiscussions,
    val checks: UIChecks,
    val dashboard: UIDashboard
)
