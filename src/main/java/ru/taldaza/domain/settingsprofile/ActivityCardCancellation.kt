/*
 * Immutable kotlinx-serializable value holding one flag for whether a reason is required.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardCancellation(
    val requireReason: Boolean
)
