package ru.taldaza.features.presentations

/**
 * State of the placeholder shown for a presentation:
 *
 * - [Idle] — nothing in progress;
 * - [Syncing] — sync in progress, with its phase, item counts and volume;
 * - [Failed] — sync failed for [Failed.reason].
 */
sealed interface PlaceholderStatus {

    data object Idle : PlaceholderStatus

    /**
     * No check keeps received within total, or any count non-negative.
     */
    data class Syncing(
        val phase: String,
        val received: Int,
        val total: Int,
        val volumeBytes: Long,
    ) : PlaceholderStatus

    data class Failed(val reason: String) : PlaceholderStatus
}
