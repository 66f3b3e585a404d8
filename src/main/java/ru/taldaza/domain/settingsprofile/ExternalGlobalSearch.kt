package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Параметры глобальноо поиска.
 *
 * @param uniqueIdForAttach присоединять глобальный ID к созданному вложению.
 * @param uniqueIdForConference присоединять глобальный ID к чату пользователя, сгенерированного через SDK.
 */
@Serializable
data class ExternalGlobalSearch(
    val uniqueIdForAttach: Boolean,
    val uniqueIdForConference: Boolean
)
