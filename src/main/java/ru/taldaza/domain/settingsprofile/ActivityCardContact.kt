/*
 * Serializable holder for a single flag controlling whether the primary job is visible.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardContact(val primaryJobVisible: Boolean)
