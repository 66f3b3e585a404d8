/*
 * Serializable viewer setting holding only the maximum image count as an Int.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class PharmacyMultiImageViewerConfig(
    val maxImageCount: Int
)
