package ru.taldaza.network.http

import kotlin.math.pow
import kotlin.random.Random

/**
 * Retry/backoff policy: [maxRetries] attempts after the initial call; delay is
 * exp backoff (doubling) with ±[jitterFraction] jitter (0.25 = ±25% around
 * baseline). Defaults: 3 retries, 1000ms base, ±25%.
 */
data class RetryPolicy(
    val maxRetries: Int = 3,
    val baseDelayMs: Long = 1_000L,
    val jitterFraction: Double = 0.25,
) {
    init {
        // Zero is allowed and means no retries, because shouldRetry rejects attempt 1.
        require(maxRetries >= 0) { "maxRetries must be >= 0" }
        require(baseDelayMs > 0) { "baseDelayMs must be > 0" }
        // Capping below 1 keeps the lower jitter bound (1 - jitter) positive, so delays never
        // reach zero.
        require(jitterFraction in 0.0..0.99) { "jitterFraction in [0, 0.99]" }
    }

    /**
     * Milliseconds to sleep before the [attempt]-th retry (1-based after the
     * initial call). attempt=1 → `baseDelayMs`; attempt=2 → 2× base;
     * attempt=3 → 4× base. Jitter applied AFTER the exponential.
     */
    fun delayMs(attempt: Int): Long {
        require(attempt >= 1) { "attempt is 1-based" }
        // attempt=3 with base 1000 gives 4000, jittered into 3000 up to just under 5000. There is
        // no cap. Huge values saturate at Long.MAX_VALUE in toLong.
        val exponential = baseDelayMs.toDouble() * 2.0.pow(attempt - 1)
        // nextDouble needs a non-empty range, so zero jitter means a fixed factor.
        val jitter = if (jitterFraction == 0.0) {
            1.0
        } else {
            Random.Default.nextDouble(
                1.0 - jitterFraction,
                1.0 + jitterFraction,
            )
        }
        // Truncates toward zero, dropping fractional milliseconds.
        return (exponential * jitter).toLong()
    }

    /**
     * Retry decision for [error] on the [attempt]-th try (1-based). Budget AND
     * [SyncException.isRetriable].
     */
    fun shouldRetry(error: SyncException, attempt: Int): Boolean =
        if (attempt > maxRetries) {
            // With maxRetries=3, attempts 1 to 3 may retry and attempt 4 never does.
            false
        } else {
            error.isRetriable
        }
}
