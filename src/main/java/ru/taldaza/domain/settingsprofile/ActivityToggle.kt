/*
 * A single on/off flag, serialized as an object holding one enabled field.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityToggle(val enabled: Boolean)
