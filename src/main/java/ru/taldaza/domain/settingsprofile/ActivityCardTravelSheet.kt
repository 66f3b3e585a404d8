/*
 * Serializable settings record with one boolean flag, requestEnabled, read and written through
 * kotlinx serialization.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardTravelSheet(
    val requestEnabled: Boolean
)
