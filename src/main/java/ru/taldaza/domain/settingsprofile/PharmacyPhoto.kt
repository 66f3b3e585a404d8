/*
 * Serializable record that wraps a pharmacy's photo configuration in one field.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class PharmacyPhoto(
    val isposConfig: PharmacyIsposPhotoConfig,
)
