/*
 * Serializable holder for one flag telling whether a pharmacy is available.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class PharmacyAvailable(
    val available: Boolean,
)
