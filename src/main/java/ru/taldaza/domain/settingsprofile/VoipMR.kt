/*
 * Serializable pair of mobile and email strings; both fields are required and non-null.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class VoipMR(
    val mobile: String,
    val email: String
)
