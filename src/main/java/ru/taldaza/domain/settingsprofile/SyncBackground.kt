/*
 * Serializable holder for background sync mode, interval in seconds and entity names.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable data class SyncBackground(
    val mode: Int, val intervalSeconds: Int, val entities: List<String>
)
