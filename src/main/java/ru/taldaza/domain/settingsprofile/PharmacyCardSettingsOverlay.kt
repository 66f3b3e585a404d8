/*
 * Holds the same eight section names as PharmacyCardSettings, but as untyped JSON, each defaulting
 * to null so that any subset can be left unset.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

public data class PharmacyCardSettingsOverlay(
    val fields: JsonElement? = null,
    val types: JsonElement? = null,
    val contract: JsonElement? = null,
    val products: JsonElement? = null,
    val labels: JsonElement? = null,
    val ui: JsonElement? = null,
    val discussion: JsonElement? = null,
    val photo: JsonElement? = null,
)
