/*
 * Groups string values for a list cell's background and text, plus progress background and frame
 * for completed, planned and no-plan states.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization encodes and decodes all eight fields by their property names.
 */
@Serializable
data class UIListColorState(
    val cellBackground: String,
    val text: String,
    val progressBackgroundCompleted: String,
    val progressBackgroundPlanned: String,
    val progressBackgroundNoPlan: String,
    val progressFrameCompleted: String,
    val progressFramePlanned: String,
    val progressFrameNoPlan: String
)
