package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/** Настройки календаря. */
@Serializable
public data class UICalendar(
    val currentTimePointerEnabled: Boolean,
)
