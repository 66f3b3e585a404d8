/*
 * Serializable holder for one list of string values; the field is required when decoding.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class VoipFilters(
    val emailPhoneStatusValues: List<String>
)
