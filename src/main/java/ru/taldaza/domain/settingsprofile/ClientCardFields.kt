package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Client card field flags and labels of a settings profile.
 */
@Serializable
data class ClientCardFields(
    val target: Boolean,
    val targetLabel: String,
    val targetEditPeriod: String,
    val gender: Boolean,
    val officeNumber: Boolean,
    val comment: Boolean,
    val speciality: Boolean,
    val specialityTextual: Boolean,
    val birthdayHidden: Boolean,
    val ol: List<String>,
    val olEditable: Boolean,
    val originalBadge: Boolean,
    val remoteness: String,
    val additionalEmail: Boolean,
    val profileSettings: ClientProfileSettings,
)
