package ru.taldaza.domain

/**
 * Текущая стадия фоновой синхронизации.
 */
enum class SyncPhase {
    /**
     * Reordering entries changes their ordinal values and compareTo results.
     */
    Idle,
    FetchingCommands,
    Downloading,
    Applying,
    Uploading,
    Committing,
    Finished,
    Failed,
}
