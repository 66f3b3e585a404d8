/*
 * Optional toggles per feature; each is null when its key is absent.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityTypeOverrides(
    val discussions: ActivityToggle? = null,
    val quiz: ActivityToggle? = null,
    val gps: ActivityToggle? = null,
)
