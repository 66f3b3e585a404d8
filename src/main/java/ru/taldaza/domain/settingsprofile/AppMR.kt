/*
 * Immutable serializable record grouping the fullName, teamName, buName, homeRegion and login
 * strings.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class AppMR (
    val fullName: String,
    val teamName: String,
    val buName: String,
    val homeRegion: String,
    val login: String,
)
