/*
 * Three boolean flags kept together as one serializable settings value.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ClientCardSorting(
    val brandLoyalty: Boolean,
    val nosologyLoyalty: Boolean,
    val nosologyCategory: Boolean
)
