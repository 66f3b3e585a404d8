/*
 * Serializable photo settings with Int enable flags and min/max photo counts.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class PharmacyIsposPhotoConfig(
    val isEnabled: Int,
    val minPhotos: Int,
    val maxPhotos: Int,
    val isGalleryEnabled: Int
)
