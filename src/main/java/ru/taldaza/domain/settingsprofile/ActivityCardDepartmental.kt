/*
 * Serializable settings carrying one message string, stored as given without any checks.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardDepartmental(val disableMessage: String)
