/*
 * Serializable value carrying one boolean, hideTimeInSummary, which has no default, so decoding
 * requires it.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class UIDiscussions(
    val hideTimeInSummary: Boolean,
)
