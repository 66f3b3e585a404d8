/*
 * Serializable value pairing a name with two lists of activity type strings.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class DiscussionMedicalQuiz(
    val name: String,
    val activityTypes: List<String>,
    val requiredActivityTypes: List<String>,
)
