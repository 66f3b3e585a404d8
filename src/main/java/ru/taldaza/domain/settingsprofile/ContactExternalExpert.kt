/*
 * Contact-card settings section that merge patches through JSON overlays.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ContactExternalExpert(
    val companyTypes: List<String>,
    val switcherBlocked: Boolean,
    val rowShown: Boolean
)
