/*
 * Serializable data class holding one integer logo mode, with no range check here.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class UIDashboard(
    val logoMode: Int
)
