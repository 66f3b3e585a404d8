/*
 * Keeps the groups setting as an untyped JSON tree, whatever its shape.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ActivityCardGrouping(
    val groups: JsonElement,
)
