/*
 * Immutable serializable value pairing a list of day counts with one integer threshold; the list
 * may be empty and neither value is range-checked.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardClientFilter(
    val shouldVisitWithinDays: List<Int>,
    val shouldVisitThreshold: Int
)
