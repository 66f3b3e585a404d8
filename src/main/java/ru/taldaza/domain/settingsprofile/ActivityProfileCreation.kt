/*
 * Serializable payload holding one integer day count, with no range check here.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityProfileCreation(
    val disableAfterDays: Int,
)
