/*
 * Holds two booleans, available and checkRequired, serialized under their own property names.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class PharmacyContractField(
    val available: Boolean,
    val checkRequired: Boolean,
)
