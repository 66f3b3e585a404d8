package ru.taldaza.domain.settingsprofile

/**
 * Переопределения [TimeSettings]; `null` означает, что значение не задано
 * и остаётся бандл-значение.
 */
data class TimeSettingsOverlay(
    val serverTimePollingMinutes: Int? = null,
    val serverTimeValidityMinutes: Int? = null,
    val serverTimeAbsenceLoggingMinutes: Int? = null,
)
