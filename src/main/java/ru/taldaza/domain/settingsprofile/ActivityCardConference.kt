/*
 * Serializable conference settings holding a single boolean that toggles server search.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardConference(
    val serverSearchEnabled: Boolean,
)
