/*
 * Serializable record of three boolean flags and a parameters tree kept as raw, untyped
 * JsonElement.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ExternalJedai(
	val parameters: JsonElement,
	val makePhotoBtnShown: Boolean,
	val fetchButtonAlwaysEnabled: Boolean,
	val needSynchronization: Boolean,
)
