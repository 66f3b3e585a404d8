package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Параметры чат-бота.
 *
 * @param config конфиг чат-бота в формате JSON, содержащий произвольные параметры, необходимые для работы
 *               диалогового бота.
 */
@Serializable
data class ExternalChatbot(
    val config: JsonElement
)
