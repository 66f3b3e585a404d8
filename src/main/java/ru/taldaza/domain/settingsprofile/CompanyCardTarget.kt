/*
 * Serializable record grouping a period, availability flag, pharmacy strings, label and raw JSON
 * config.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Keeping yesNoConfig as JsonElement lets any JSON shape decode there without a fixed class.
 */
@Serializable
data class CompanyCardTarget(
    val period: String,
    val available: Boolean,
    val pharmacyList: List<String>,
    val label: String,
    val yesNoConfig: JsonElement,
)
