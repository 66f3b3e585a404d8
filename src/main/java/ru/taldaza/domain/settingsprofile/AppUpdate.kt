/*
 * Serializable pair of strings, url and onlineVersionUrl, for kotlinx.serialization encoding.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class AppUpdate(
    val url: String,
    val onlineVersionUrl: String,
)
