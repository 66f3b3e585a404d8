package ru.taldaza.domain

/**
 * Evaluates whether user-initiated edits must be locked
 * until at least one successful sync has been completed.
 *
 * Marker state is read through [FirstSyncMarker].
 */
class FirstSyncWriteGate(
    private val firstSyncMarker: FirstSyncMarker,
) {

    /**
     * Reads the marker on every call. Nothing is cached, so reset or markCompleted take effect
     * immediately.
     */
    fun evaluate(): SyncWriteGateState {
        return if (firstSyncMarker.hasCompletedFirstSync) {
            SyncWriteGateState.Allowed
        } else {
            SyncWriteGateState.LockedPendingFirstSync
        }
    }
}
