/*
 * Serializable value holder for one boolean flag, compared by value as a data class.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable data class ActivityCardAudit(val createLogicEnabled: Boolean)
