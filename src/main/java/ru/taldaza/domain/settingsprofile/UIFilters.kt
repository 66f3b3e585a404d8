/*
 * Serializable value holding two boolean flags, related and savingEnabled, neither with a default,
 * so decoding requires both.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class UIFilters(
    val related: Boolean,
    val savingEnabled: Boolean,
)
