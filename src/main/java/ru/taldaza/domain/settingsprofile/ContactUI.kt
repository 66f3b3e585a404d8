/*
 * Serializable immutable record holding two boolean flags and one integer setting.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ContactUI(
    val addressSuggestions: Boolean,
    val simplifiedListQuery: Boolean,
    val multipleWorkplacesHandlingType: Int
)
