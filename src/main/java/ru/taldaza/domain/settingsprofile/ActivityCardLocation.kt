/*
 * Holds an activity card's location settings for kotlinx.serialization, keeping gpsTimeRelocation
 * as unparsed JSON.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * No field has a default, so decoding fails when any of the four keys is missing.
 */
@Serializable
data class ActivityCardLocation(
    val shownInDetails: Boolean,
    val distanceCheckTypes: List<String>,
    val allowFinishWithout: Boolean,
    val gpsTimeRelocation: JsonElement,
)
