/*
 * Immutable kotlinx-serializable value pairing an on/off flag with a field name string.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardBusinessTrip(
    val enabled: Boolean,
    val fieldName: String
)
