package ru.taldaza.features.sync

/**
 * Data-model input for the sync presenter overlay rendering.
 *
 * The presenter treats this as plain data; user-facing copy is chosen from the case
 * and, for [Failed], from its [SyncPresenterFailureReason].
 */
public sealed interface SyncPresenterStageInput {
    /** No sync activity yet. */
    public data object NotStarted : SyncPresenterStageInput

    /** Checking for a new version. */
    public data object Checking : SyncPresenterStageInput

    /** Download in progress. */
    public data class Downloading(
        val received: Int,
        val total: Int,
        val volumeBytes: Long,
    ) : SyncPresenterStageInput

    /** Preparing the installation. */
    public data object Preparing : SyncPresenterStageInput

    /** Installation in progress. */
    public data object Installing : SyncPresenterStageInput

    /** Sync finished successfully. */
    public data object Done : SyncPresenterStageInput

    /** Sync failed. [reason] selects the generic failure copy. */
    public data class Failed(val reason: SyncPresenterFailureReason) : SyncPresenterStageInput
}
