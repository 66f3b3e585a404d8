package ru.taldaza.domain.activity

import java.time.LocalDateTime

/**
 * The 30-minute window proposed when scheduling a planned presentation.
 *
 * The end rounds to the nearest 5 minutes; the window is end-30min →
 * end. Pure domain.
 */
object ProposedActivityTimes {

    /**
     * The proposed (start, end) window for [now].
     *
     * The minute of [now] is rounded to the nearest multiple of 5 (halves round
     * up), seconds and nanos are zeroed, and the rounded minutes are added to the
     * start of the hour; the 30-minute duration anchors to that rounded end.
     */
    fun window(now: LocalDateTime): Pair<LocalDateTime, LocalDateTime> {
        // For example, minute 58 gives 11.6, rounded to 12, so 60; plusMinutes then rolls into the
        // next hour, so 10:58 ends at 11:00.
        val roundedMinute = (now.minute.toDouble() / 5.0).let { Math.round(it) * 5 }
        val end = now
            .withMinute(0)
            .withSecond(0)
            .withNano(0)
            .plusMinutes(roundedMinute)
        val start = end.minusMinutes(30)
        return start to end
    }
}
