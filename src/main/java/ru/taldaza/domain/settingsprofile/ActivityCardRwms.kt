package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * No defaults, so decoding fails if any of these three keys is missing.
 */
@Serializable
data class ActivityCardRwms(
    val hideCompleteCreateButtons: Boolean,  // Скрыть стандартные кнопки завершения и создания
    val dateEditingEnabled: Boolean,    // разрешить редактирование даты начала/конца активности
    val daysForSaving: Int,             // сколько дней можно сохранять, после окончания активности
)
