/*
 * Holds GPS-related profile settings as an immutable serializable value; locationYesNoTextConfig
 * stays an untyped JsonElement, so any JSON shape is accepted there.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * No property has a default, so decoding fails unless every key is present.
 */
@Serializable
data class GpsSettings(
    val selectableAddress: Boolean,
    val locationYesNoTextConfig: JsonElement,
    val hideGeoSegmentedControl: Boolean,
    val minDistanceMetersToUpdate: Int,
    val accuracyMode: Int,
    val cityTypes: List<String>,
    val changedLocationSubDescription: Boolean,
    val changeRequestCompanyAddressEnabled: Boolean,
)
