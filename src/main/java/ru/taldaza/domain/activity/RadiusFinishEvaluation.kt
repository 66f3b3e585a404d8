package ru.taldaza.domain.activity

/**
 * Soft early-finish warnings.
 *
 * Pure domain.
 */
data class RadiusFinishEvaluation(
    /** Finished more than the allowed range in meters from the captured start point. */
    val outOfRange: Boolean,
    /** Timer elapsed less than the minimum duration. */
    val tooShort: Boolean,
    /** Measured distance (meters) — null when either point is missing. */
    val distanceMeters: Double?,
) {
    /** True if either warning applies. */
    val hasWarning: Boolean get() = outOfRange || tooShort
}
