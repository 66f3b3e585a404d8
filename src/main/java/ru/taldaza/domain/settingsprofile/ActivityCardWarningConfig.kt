/*
 * Serializable wrapper that keeps warning settings as an arbitrary, unparsed JSON element.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ActivityCardWarningConfig(
    val warningConfig: JsonElement,
)
