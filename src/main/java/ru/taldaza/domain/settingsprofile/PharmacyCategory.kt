/*
 * Holds two flags for a pharmacy category, serializable with kotlinx.serialization.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class PharmacyCategory(
    val available: Boolean,
    val subCategoryShown: Boolean,
)
