package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/** Таймеры серверного времени. */
@Serializable
public data class TimeSettings(
    val serverTimePollingMinutes: Int,
    val serverTimeValidityMinutes: Int,
    val serverTimeAbsenceLoggingMinutes: Int,
)
