/*
 * Mirrors the six sections of ContactCardSettings as untyped JSON elements.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

/**
 * Each section defaults to null, so a caller sets only the sections it has.
 */
data class ContactCardSettingsOverlay(
    val personalData: JsonElement? = null,
    val agreement: JsonElement? = null,
    val specialization: JsonElement? = null,
    val externalExpert: JsonElement? = null,
    val fields: JsonElement? = null,
    val ui: JsonElement? = null,
)
