/*
 * Serializable completion settings that carry disabled type names as plain strings.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardCompletion(
    val disabledTypes: List<String>,
)
