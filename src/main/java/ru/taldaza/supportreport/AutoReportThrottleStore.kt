package ru.taldaza.supportreport

/**
 * Persists the time of the last crash auto-report, so [CrashAutoReporter] can throttle across
 * launches.
 */
interface AutoReportThrottleStore {
    /** Epoch milliseconds of the last successful auto-report; 0 when none was sent. */
    fun lastSentTimestampMillis(): Long

    fun setLastSentTimestampMillis(value: Long)
}
