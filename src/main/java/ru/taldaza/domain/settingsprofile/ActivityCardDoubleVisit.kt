/*
 * Serializable settings value holding two independent flags: read-only and marking enabled.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardDoubleVisit(
    val readOnly: Boolean,
    val markingEnabled: Boolean
)
