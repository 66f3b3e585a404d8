/*
 * Bundles the eight typed sections of a pharmacy card's settings into one value that
 * kotlinx.serialization can encode and decode.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Each section's type must itself be serializable, or this class will not compile.
 */
@Serializable
data class PharmacyCardSettings(
    val fields: PharmacyFields,
    val types: PharmacyTypes,
    val contract: PharmacyContract,
    val products: PharmacyProducts,
    val labels: PharmacyLabels,
    val ui: PharmacyUI,
    val discussion: PharmacyDiscussion,
    val photo: PharmacyPhoto,
)
