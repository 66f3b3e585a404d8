package ru.taldaza.features.sync

/**
 * Failure reasons surfaced to the user by the sync presenter overlay.
 *
 * No reason carries raw diagnostic strings.
 */
public enum class SyncPresenterFailureReason {
    /**
     * Adding a value breaks exhaustive when expressions over this enum until they handle it.
     */
    DiskSpace,
    FileSystem,
    Network,
    UpdateCheckFailed,
    Server,
    Database,
    NotLoggedIn,
}
