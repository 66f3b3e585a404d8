/*
 * Immutable record of three flags, read and written through kotlinx.serialization.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class QuizCompany(
    val enabled: Boolean,
    val shownWhenEmpty: Boolean,
    val draftButtonsEnabled: Boolean
)
