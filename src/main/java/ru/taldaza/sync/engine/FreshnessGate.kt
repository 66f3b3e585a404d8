package ru.taldaza.sync.engine

/**
 * Pure decision: does a stale local snapshot warrant an extra sync
 * cycle beyond the planned one? The cycle runs when
 * `serverNow - (mtime - offset) > hours * 1 h`.
 */
object FreshnessGate {

    private const val MILLIS_PER_HOUR = 3_600_000L

    /**
     * @param thresholdHours freshness threshold:
     *   0 → gate off, the extra cycle always runs.
     * @param mtimeEpochMs snapshot mtime in epoch ms, or null when unknown.
     * @param serverNowUtcEpochMs server "now" in epoch ms, or null when unknown.
     * @param offsetHours server offset in hours.
     */
    fun shouldRunExtraCycle(
        thresholdHours: Int,
        mtimeEpochMs: Long?,
        serverNowUtcEpochMs: Long?,
        offsetHours: Int,
    ): Boolean {
        if (thresholdHours == 0) return true
        // Unknown times skip the extra cycle, unlike a threshold of 0.
        if (mtimeEpochMs == null || serverNowUtcEpochMs == null) return false
        // Shift the local mtime onto the server clock before comparing.
        val fileNowAtServer = mtimeEpochMs - offsetHours * MILLIS_PER_HOUR
        // With threshold 2 and offset 3, an mtime of 10:00 shifts to 07:00. A server time of 09:30
        // is 2.5 h later, which is over 2, so this returns true. The Int factors are widened to
        // Long before multiplying.
        return serverNowUtcEpochMs - fileNowAtServer > thresholdHours * MILLIS_PER_HOUR
    }
}
