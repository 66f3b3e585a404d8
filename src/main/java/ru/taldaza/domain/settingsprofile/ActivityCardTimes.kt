/*
 * Serializable settings record with two per-type values kept as raw, unchecked JsonElement, one
 * integer and two flags.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ActivityCardTimes(
    val defaultByType: JsonElement,
    val durationByType: JsonElement,
    val equivalenceDefaultMin: Int,
    val showActualAndPlanned: Boolean,
    val monthDayPickerEnabled: Boolean
)
