/*
 * Serializable settings value pairing an alert message string with a must-fill flag.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardDiscussion(
    val percentAlertMessage: String,
    val needToBeFilled: Boolean
)
