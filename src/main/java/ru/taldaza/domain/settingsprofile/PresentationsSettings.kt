/*
 * Holds nine boolean flags as one immutable settings value that kotlinx.serialization can encode
 * and decode.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding throws unless the input contains all nine keys.
 */
@Serializable
data class PresentationsSettings(
    val isEnabled: Boolean,
    val showSlideNumber: Boolean,
    val isAutomaticShow: Boolean,
    val openedPresentationsField: Boolean,
    val savedUrlDisabled: Boolean,
    val actionMenuDisabled: Boolean,
    val statusBarShown: Boolean,
    val disableInternetCheck: Boolean,
    val tapMarkerPresentationOnly: Boolean
)
