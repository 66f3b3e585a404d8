package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Параметры для создания форм обратной связи.
 *
 * @param formRequestUrlTemplate шаблон ссылки на сервис для получения кода обратной связи с поддержкой
 *                               клиента.
 */
@Serializable
data class ExternalGateway(
    val formRequestUrlTemplate: String
)
