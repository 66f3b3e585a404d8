package ru.taldaza.domain

/**
 * Marks the first sync as completed once a terminal, non-failed attempt
 * has processed at least one batch.
 */
class FirstSyncCompletionRecorder(
    private val marker: FirstSyncMarker,
) {

    fun record(outcome: SyncOutcome, presenterTerminalAttempt: Boolean = true) {
        if (outcome.result is SyncResultKind.Failed) return
        // A run with zero processed batches never counts as the first sync.
        if (outcome.processedBatches == 0) return
        if (!presenterTerminalAttempt) return
        // Once set, repeated calls leave the marker untouched.
        if (marker.hasCompletedFirstSync) return
        marker.markCompleted()
    }
}
