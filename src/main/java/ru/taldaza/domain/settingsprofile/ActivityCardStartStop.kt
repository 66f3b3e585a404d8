/*
 * Carries activity card start/stop settings: a timeout in seconds and a navigation flag.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardStartStop(
    val timeoutSeconds: Int,
    val navigationEnabled: Boolean,
)
