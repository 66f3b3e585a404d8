/*
 * Serializable comment settings: an on/off flag plus a dropdown configuration kept as raw JSON.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ActivityCardComment(
    val enabled: Boolean,
    val dropdownConfig: JsonElement,
)
