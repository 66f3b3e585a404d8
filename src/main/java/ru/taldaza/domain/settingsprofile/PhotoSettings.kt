package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Фича съёмки фото товара.
 */
@Serializable
data class PhotoSettings(
    val enableTakeProductPhoto: Boolean,
    val useICForPhotoBtn: Boolean,
)
