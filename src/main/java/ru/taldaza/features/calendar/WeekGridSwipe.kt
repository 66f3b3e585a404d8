package ru.taldaza.features.calendar

/**
 * Week-grid swipe classification: decides whether a finished pan counts as a week-navigation
 * swipe.
 *
 * `dx` is the accumulated horizontal pan (negative = finger moved left = next week) and `dy` the
 * vertical travel. `VERTICAL` means the gesture panned mostly vertically and never navigates;
 * `SWIPE_NEXT` / `SWIPE_PREV` mean a horizontal swipe reached the caller-supplied threshold;
 * anything shorter navigates nothing.
 */
public object WeekGridSwipe {

    /**
     * Minimum horizontal pan magnitude, in **dp**, for a horizontal swipe to navigate.
     */
    public const val SWIPE_MIN_PAN_DP: Float = 40f

    /**
     * What a finished gesture resolves to:
     *  - [VERTICAL]: the gesture panned mostly vertically and is never a week-nav swipe.
     *  - [SWIPE_NEXT]: horizontal swipe past the threshold toward the next week.
     *  - [SWIPE_PREV]: horizontal swipe past the threshold toward the previous week.
     *  - [NONE]: horizontal but under the threshold — navigate nothing.
     */
    public enum class SwipeDecision { VERTICAL, SWIPE_NEXT, SWIPE_PREV, NONE }

    /**
     * Resolves a finished gesture to its [SwipeDecision]. Any gesture whose vertical travel is at
     * least its horizontal travel is `VERTICAL`. Otherwise `dx` maps to `SWIPE_NEXT`
     * (`dx <= -threshold`), `SWIPE_PREV` (`dx >= threshold`) or `NONE`.
     *
     * @param dx accumulated horizontal pan (negative = next week, positive = previous).
     * @param dy vertical travel; only its magnitude against that of `dx` matters.
     * @param threshold the horizontal cutoff for navigating, in the same unit as `dx`.
     */
    public fun resolve(dx: Float, dy: Float, threshold: Float): SwipeDecision {
        // Magnitudes only: dx = -50, dy = 30 goes on to the threshold check, but dx = -50, dy = 60
        // is VERTICAL.
        if (dy.absoluteValue >= dx.absoluteValue) {
            // Vertically dominant (or even) — a grid scroll, not a week-nav swipe. The tie lands here too.
            return SwipeDecision.VERTICAL
        }
        // Horizontal-dominant: classify by the finger's travel direction (dx).
        return when {
            // Both bounds are inclusive. With threshold 40, dx = -40 is SWIPE_NEXT and dx = 40 is
            // SWIPE_PREV. With threshold 0, every horizontal-dominant pan navigates.
            dx <= -threshold -> SwipeDecision.SWIPE_NEXT
            dx >= threshold -> SwipeDecision.SWIPE_PREV
            else -> SwipeDecision.NONE // under the threshold, navigate nothing.
        }
    }

    /**
     * NaN passes through unchanged, and NaN comparisons are false, so a NaN dy never counts as
     * vertical.
     */
    private val Float.absoluteValue: Float get() = if (this < 0f) -this else this
}
