/*
 * Wraps a single boolean flag in a kotlinx-serializable data class.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class UIMap(
    val tapMarkerEnabled: Boolean
)
