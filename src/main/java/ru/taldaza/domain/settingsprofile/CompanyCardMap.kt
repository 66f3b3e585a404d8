/*
 * Serializable settings made of a mode string and two Boolean id-display flags.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class CompanyCardMap(
    val mode: String,
    val needToShowId: Boolean,
    val needToShowIdForPharmacyOnly: Boolean,
)
