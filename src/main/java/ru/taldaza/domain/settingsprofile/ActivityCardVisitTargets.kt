/*
 * Serializable wrapper holding bySpec as an untyped JsonElement, accepting any JSON value.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ActivityCardVisitTargets(
    val bySpec: JsonElement
)
