/*
 * Serializable settings value pairing a required flag with a maximum day count.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardNextActivity(
  val required: Boolean,
  val maxDaysOutdistance: Int
)
