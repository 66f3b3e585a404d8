/*
 * Carries one Boolean flag, onlyForPharmacy, which kotlinx.serialization encodes under that
 * property name.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
public data class PharmacyDiscussion(
    val onlyForPharmacy: Boolean,
)
