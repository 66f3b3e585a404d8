/*
 * Serializable quiz UI settings; categoryConfig keeps raw JSON, so any structure deserializes
 * untyped.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class QuizUI(
    val saveButtonShowType: Int,
    val categoryConfig: JsonElement
)
