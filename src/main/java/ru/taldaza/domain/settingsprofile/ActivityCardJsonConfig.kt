package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Пример {"config": { ... }}; храним сырой JsonElement.
 */
@Serializable
data class ActivityCardJsonConfig(
    val config: JsonElement,
)
