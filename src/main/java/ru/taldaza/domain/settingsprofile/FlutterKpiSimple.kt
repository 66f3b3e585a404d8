/*
 * Wraps widgets as an untyped JsonElement, so any JSON value deserializes without shape checks.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class FlutterKpiSimple(
    val widgets: JsonElement,
)
