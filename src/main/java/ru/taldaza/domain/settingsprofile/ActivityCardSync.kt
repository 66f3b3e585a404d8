/*
 * Holds one serializable flag, warnUncompleted, as an immutable value with generated equality.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardSync(
    val warnUncompleted: Boolean,
)
