/*
 * Immutable record of three flags and two string lists, read and written through
 * kotlinx.serialization.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class QuizActivity(
    val enabled: Boolean,
    val shownWhenEmpty: Boolean,
    val enabledTypes: List<String>,
    val saveButtonTypes: List<String>,
    val populateFromPrev: Boolean
)
