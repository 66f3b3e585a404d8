/*
 * Serializable settings record holding an integer handling type, one flag, and a list of
 * participant type strings.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class CompanyCardWorkplace(
    val multipleHandlingType: Int,
    val activeForcedAfterActivity: Boolean,
    val activityParticipantsTypes: List<String>
)
