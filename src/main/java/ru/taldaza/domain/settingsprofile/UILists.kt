/*
 * Holds two string lists and one boolean flag, serializable via kotlinx.serialization.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class UILists(
    val hiddenCommentActivities: List<String>,
    val cloudIconDisabledScreens: List<String>,
    val entityCountToolbarHidden: Boolean,
)
