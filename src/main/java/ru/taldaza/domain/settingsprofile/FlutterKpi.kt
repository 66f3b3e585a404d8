/*
 * Nests a typed FlutterKpiSimple section beside a timed section kept as untyped JSON.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class FlutterKpi(
    val simple: FlutterKpiSimple,
    val timed: JsonElement,
)
