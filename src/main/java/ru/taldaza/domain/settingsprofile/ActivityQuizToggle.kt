package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Переключатель опроса после активности для конкретного типа.
 */
@Serializable
data class ActivityQuizToggle(
    val enabled: Boolean,
    val shownWhenEmpty: Boolean,
)
