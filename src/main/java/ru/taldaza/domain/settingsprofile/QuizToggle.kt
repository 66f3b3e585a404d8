/*
 * Serializable pair of quiz flags: enabled, and whether shown when empty.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class QuizToggle(
    val enabled: Boolean,
    val shownWhenEmpty: Boolean
)
