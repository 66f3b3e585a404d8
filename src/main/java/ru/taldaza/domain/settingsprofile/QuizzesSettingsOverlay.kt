/*
 * Mirrors each quiz settings field as an optional raw JSON element or nullable flag, every one
 * defaulting to null when not given.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

data class QuizzesSettingsOverlay (
    val activity: JsonElement? = null,
    val client: JsonElement? = null,
    val company: JsonElement? = null,
    val contact: JsonElement? = null,
    val ui: JsonElement? = null,
    val readonly: Boolean? = null
)
