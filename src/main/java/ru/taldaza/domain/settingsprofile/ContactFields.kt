package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/** Поля карточки контакта. */
@Serializable
data class ContactFields(
    val personCommentAvailable: Boolean,
    val opinionLeaderShown: Boolean,
    val showContactId: Boolean,
    val showClientIdFromContact: Boolean,
    val subscriptionsShown: Boolean,
    val emailTelegramStatusShown: Boolean,
    val sendWhatsAppButtonHidden: Boolean,
)
