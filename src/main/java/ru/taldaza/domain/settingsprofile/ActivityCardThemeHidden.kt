/*
 * Holds one serializable hidden flag as an immutable data value with value equality.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardThemeHidden(
    val hidden: Boolean,
)
