/*
 * Serializable record with one flag marking an activity card fully hidden.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardVisibility(
    val fullyHidden: Boolean
)
