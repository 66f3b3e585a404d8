package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Все 8 value object'ов VoiP group через композицию.
 */
@Serializable
data class VoipSettings(
    val mr: VoipMR,
    val phone: VoipPhone,
    val pbx: VoipPBX,
    val mobileCode: String,
    val confirmation: VoipConfirmation,
    val channels: VoipChannels,
    val callResults: VoipCallResults,
    val filters: VoipFilters,
)
