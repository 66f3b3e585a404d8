package ru.taldaza.domain.support

/**
 * Pure domain rules for the hidden tap gesture that enters support mode.
 * The current time is passed in so the policy is testable without Android.
 */
object SupportEntryGesture {
    const val REQUIRED_TAPS = 7
    const val WINDOW_MILLIS = 3000L

    data class Result(val count: Int, val triggered: Boolean)

    /**
     * Fold one tap into the tap sequence. A tap continues the sequence
     * when it arrives within [WINDOW_MILLIS] of the previous one; otherwise a
     * fresh sequence starts with this tap. On reaching [REQUIRED_TAPS] the
     * sequence completes and the count resets.
     */
    fun register(previousCount: Int, lastTapAtMillis: Long?, nowMillis: Long): Result {
        /**
         * A first tap with no previous time, or a clock that moved backwards, starts a new
         * sequence.
         */
        val continuing = lastTapAtMillis != null &&
            nowMillis >= lastTapAtMillis &&
            (nowMillis - lastTapAtMillis) <= WINDOW_MILLIS
        val newCount = if (continuing) previousCount + 1 else 1
        /**
         * Example: six taps, each within 3000 ms of the last, then a seventh triggers and resets
         * the count to 0.
         */
        return if (newCount >= REQUIRED_TAPS) {
            Result(count = 0, triggered = true)
        } else {
            Result(count = newCount, triggered = false)
        }
    }
}
