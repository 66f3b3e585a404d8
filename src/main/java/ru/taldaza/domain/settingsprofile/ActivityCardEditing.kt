/*
 * Holds one set of activity-card editing settings as an immutable record that
 * kotlinx.serialization can encode and decode.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * No property has a default, so decoding needs every field; the JsonElement fields accept any JSON
 * value and leave its structure to their readers.
 */
@Serializable
data class ActivityCardEditing(
    val disableAfterDays: Int,
    val onlyCommentEditable: Boolean,
    val lockTypeWhenActive: Boolean,
    val lockTypeAfterSave: Boolean,
    val completedDeletable: Boolean,
    val lockedFieldsAfterCompletion: JsonElement,
    val disabledDaysByType: JsonElement,
    val editingDisabledDaysByType: JsonElement,
    val editingDisabledDaysInternal: JsonElement,
)
