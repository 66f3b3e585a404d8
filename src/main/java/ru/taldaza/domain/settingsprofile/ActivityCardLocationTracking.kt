/*
 * Serializable settings value pairing an on/off flag with an interval in seconds.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardLocationTracking(
  val enabled: Boolean,
  val intervalSec: Int
)
