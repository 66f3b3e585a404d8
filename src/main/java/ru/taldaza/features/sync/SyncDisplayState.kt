package ru.taldaza.features.sync

/**
 * Presentation model: single display-layer state of the sync screen.
 */
public enum class SyncDisplayState {
    /**
     * Only one of these values applies at a time; states never combine.
     */
    Idle,
    Syncing,
    Error,
    Locked,
}
