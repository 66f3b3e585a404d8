/*
 * Serializable pair of a Boolean flag and web configuration kept as raw, unparsed JSON.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ExternalTrax(
    val fieldShown: Boolean,
    val webConfig: JsonElement,
)
