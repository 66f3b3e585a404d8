package ru.taldaza.sync.engine

/**
 * Parameters for the pre-sync freshness check.
 */
class SyncFreshnessConfig(
    /** Freshness threshold in hours. */
    val thresholdHours: Int,
    /** Clock offset in hours. */
    val offsetHours: Int,
    /** Fetches the server's current time. */
    val getServerNow: suspend () -> Long?,
)
