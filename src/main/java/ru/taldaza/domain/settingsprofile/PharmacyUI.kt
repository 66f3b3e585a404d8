/*
 * Carries boolean flags, a list of strings and nested configuration as one serializable data
 * class.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The two JsonElement fields keep raw JSON, so decoding accepts any JSON value there.
 */
@Serializable
data class PharmacyUI(
    val hideDynamicField: Boolean,
    val segmentsNamesConfig: JsonElement,
    val multiImageViewerConfig: PharmacyMultiImageViewerConfig,
    val showExternalId: Boolean,
    val salesDataSection: JsonElement,
    val hideAddPhotoBtn: Boolean,
    val notRequiredPhoto: Boolean,
    val hideForActivityTypes: List<String>
)
