package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/** Параметры создания карты клиента. */
@Serializable
data class ClientCardCreation(
    /** Специальная форма. */
    val specialForm: Boolean,
    /** Выключение автозаполнения. */
    val autoFillDisabled: Boolean,
    /** Скрыть кнопку черновика. */
    val draftButtonHidden: Boolean,
    /** Редизайн скана согласий. */
    val consentScanRedesign: Boolean,
)
