package ru.taldaza.features.sync

/**
 * Layout mode of the sync screen.
 */
public enum class SyncScreenMode {
    Initial,
    Section,
}
