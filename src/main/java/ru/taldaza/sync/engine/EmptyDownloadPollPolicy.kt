package ru.taldaza.sync.engine

/**
 * Bounded retry for empty downloads: up to [maxAttempts] polls,
 * [intervalMillis] apart.
 */
data class EmptyDownloadPollPolicy(
    val maxAttempts: Int,
    val intervalMillis: Long,
) {
    /**
     * PRODUCTION keeps polling for up to about 400 s. IMMEDIATE polls once and never waits.
     */
    companion object {
        /** 40 attempts × 10 000 ms. */
        val PRODUCTION = EmptyDownloadPollPolicy(
            maxAttempts = 40,
            intervalMillis = 10_000L,
        )

        /** Single attempt, no sleep. */
        val IMMEDIATE = EmptyDownloadPollPolicy(
            maxAttempts = 1,
            intervalMillis = 0L,
        )
    }
}
