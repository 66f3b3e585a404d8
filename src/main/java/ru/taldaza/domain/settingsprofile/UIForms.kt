/*
 * Carries serializable form settings as field-name lists and a flag for showing the subtype field.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * textEntryConstraints stays an unparsed JsonElement, so any JSON shape is accepted.
 */
@Serializable
public data class UIForms(
    val requiredHighlightedFields: List<String>,
    val blockedClientFields: List<String>,
    val textEntryConstraints: JsonElement,
    val showSubTypeField: Boolean
)
