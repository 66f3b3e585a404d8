/*
 * Holds the scheduling settings for activity cards, mostly flags that forbid overlapping or
 * same-time saves.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The overlay config and non-working days stay raw JsonElement values, so any JSON shape
 * deserializes into them.
 */
@Serializable
data class ActivityCardScheduling(
    val forbidOverlap: Boolean,
    val forbidOverlapOnlyCompleted: Boolean,
    val forbidAdminOverlapOnlyCompleted: Boolean,
    val overlayConfig: JsonElement,
    val forbidSaveSameTime: Boolean,
    val nonWorkingDays: JsonElement,
)
