package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/** Channel settings: SMS, WhatsApp, Telegram, mailings and the channel mapping. */
@Serializable
data class VoipChannels(
    val sms: VoipSmsChannel,
    val whatsapp: VoipWhatsAppChannel,
    val telegram: VoipTelegramChannel,
    val mailings: VoipMailingsChannel,
    val mapping: VoipChannelMapping,
)
