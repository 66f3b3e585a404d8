/*
 * Serializable address settings: a list of street type strings, a forced read-only flag and a
 * drop-button visibility flag.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class CompanyCardAddress(
    val streetTypes: List<String>,
    val forcedReadOnly: Boolean,
    val showDropButton: Boolean
)
