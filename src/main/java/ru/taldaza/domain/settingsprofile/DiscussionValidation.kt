/*
 * Serializable discussion validation settings holding a single Boolean flag, checkTP15047.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class DiscussionValidation(
    val checkTP15047: Boolean,
)
