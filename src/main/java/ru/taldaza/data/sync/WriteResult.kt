package ru.taldaza.data.sync

/**
 * Результат одной sync-write операции.
 */
sealed interface WriteResult {
    data object Written : WriteResult
    /**
     * Skipped carries why nothing was written; Written has no payload.
     */
    data class Skipped(val reason: SkipReason) : WriteResult
}
