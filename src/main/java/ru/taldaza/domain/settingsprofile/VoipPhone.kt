/*
 * Serializable phone settings: the work, cell and other mask strings, plus one boolean flag.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class VoipPhone(
    val workMask: String,
    val cellMask: String,
    val otherMask: String,
    val disableRelevantPhoneEmail: Boolean,
)
