/*
 * Serializable payload pairing the disable day count with a boolean lock flag.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityProfileEditing(
    val disableAfterDays: Int,
    val lockTypeWhenActive: Boolean,
)
