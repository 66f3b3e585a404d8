/*
 * Carries two raw JSON payloads without parsing their structure.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Both fields have no defaults, so decoding requires them.
 */
@Serializable
data class ActivityCardFrequency(
    val warningConfig: JsonElement,
    val config: JsonElement
)
