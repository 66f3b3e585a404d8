/*
 * Serializable interaction map settings: an enabled flag plus a list of action strings.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class InteractionMapSettings(
    val isEnabled: Boolean,
    val actions: List<String>,
)
