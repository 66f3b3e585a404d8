/*
 * Holds the typed quiz settings sections plus a read-only flag, all serializable through
 * kotlinx.serialization.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class QuizzesSettings(
    val activity: QuizActivity,
    val client: QuizToggle,
    val company: QuizCompany,
    val contact: QuizToggle,
    val ui: QuizUI,
    val readonly: Boolean

)
