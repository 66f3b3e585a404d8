package ru.taldaza.domain.entity

/**
 * [hasTarget] tells whether [target] is set; [displayTarget] and [ratio] treat a missing
 * target as `0`.
 */
data class VisitProgress(
    val actual: Int = 0,
    val target: Int = 0,
    val hasTarget: Boolean = false
) {
    /** Target value safe to display; `0` when [hasTarget] is false. */
    val displayTarget: Int
        get() = if (hasTarget) target else 0

    /** Percentage of displayTarget reached; 0 if displayTarget is not positive. */
    val ratio: Double
        get() = if (displayTarget > 0) 100.0 * actual / displayTarget else 0.0
}
