/*
 * Serializable record of pharmacy-network settings: four availability flags, plus display text for
 * the store count and association name.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class PharmacyNetwork(
    val available: Boolean,
    val nameAvailable: Boolean,
    val singleCenterAvailable: Boolean,
    val contractAvailable: Boolean,
    val storesCountLabel: String,
    val associationName: String,
)
