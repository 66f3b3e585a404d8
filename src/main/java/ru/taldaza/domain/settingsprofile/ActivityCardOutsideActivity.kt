/*
 * Serializable settings value holding a single label title text string.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardOutsideActivity(
  val labelTitle: String
)
