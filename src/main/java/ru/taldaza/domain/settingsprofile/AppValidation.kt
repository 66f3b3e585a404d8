/*
 * Bundles a regex string, a phone flag, an int kind and a raw, undecoded JsonElement config, all
 * serializable.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class AppValidation(
    val emailRegex: String,
    val phoneRequired: Boolean,
    val ambCategoryRefreshKind: Int,
    val disposableEmailConfig: JsonElement,
)
