/*
 * Immutable serializable record holding the bottomUpEnabled flag, an integer visitTargetBehavior
 * and loyaltyName.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class AppReporting(
    val bottomUpEnabled: Boolean,
    val visitTargetBehavior: Int,
    val loyaltyName: String
)
