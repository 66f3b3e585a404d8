/*
 * Pairs a forPlanned flag with notRequiredByType, which is kept as raw JSON of any shape.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class DiscussionRequired(
    val forPlanned: Boolean,
    val notRequiredByType: JsonElement,
)
