/*
 * Serializable holder for the list of activity type strings for a section.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class VoipCallResults(
    val activityTypesForSection: List<String>
)
