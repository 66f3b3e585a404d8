package ru.taldaza.domain.settingsprofile

/** Возможное переопределение поверх [PhotoSettings]. */
data class PhotoSettingsOverlay(
    val enableTakeProductPhoto: Boolean? = null,
    val useICForPhotoBtn: Boolean? = null,
)
