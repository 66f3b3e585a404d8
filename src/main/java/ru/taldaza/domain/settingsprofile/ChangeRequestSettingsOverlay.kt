/*
 * Mirrors ChangeRequestSettings with every property nullable and defaulting to null, so an
 * instance may set only some values.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

/**
 * Unlike ChangeRequestSettings, it has no serialization annotation and keeps fieldConfig as an
 * untyped JsonElement.
 */
data class ChangeRequestSettingsOverlay(
    val isEnabled: ChangeRequestMode? = null,
    val validateInput: Boolean? = null,
    val requireReason: Boolean? = null,
    val footerTextVisible: Boolean? = null,
    val fieldConfig: JsonElement? = null,
    val noteHidden: Boolean? = null,
    val enableDraft: Boolean? = null,
    val errorHidden: Boolean? = null,
)
