/*
 * Serializable settings-profile value that holds one flag, shown, for the status bar.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class UIStatusBar(
    val shown: Boolean
)
