package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/** Параметры смены карты клиента. */
@Serializable
data class ClientCardChangeRequest(
    /** Запретить менять, пока не подтверждено. */
    val preventEditIfUnconfirmed: Boolean,
    /** Проверять всех клиентов. */
    val checkAllClients: Boolean,
    /** Заблокированные типы активностей. */
    val blockedActivityTypes: List<String>,
)
