/*
 * Serializable wrapper around one boolean, fromPrevious, with no other state or behavior.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class DiscussionCopy(
    val fromPrevious: Boolean,
)
