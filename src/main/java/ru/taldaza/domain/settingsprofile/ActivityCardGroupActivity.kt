/*
 * Holds boolean display and tracking switches, two URL strings, and two fields that stay untyped
 * JSON trees.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * No property has a default, so decoding fails whenever any key is missing.
 */
@Serializable
data class ActivityCardGroupActivity(
    val additionalInfo: Boolean,
    val participantStatusTracking: Boolean,
    val newDisplay: Boolean,
    val showNumber: Boolean,
    val requiredFields: JsonElement,
    val manualLecturersOnly: Boolean,
    val qrCodeUrlTemplate: String,
    val notificationUrl: String,
    val sectionName: JsonElement,
)
