/*
 * Serializable settings record carrying a single required flag for a field.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class CompanyFieldRequired(
    val required: Boolean
)
