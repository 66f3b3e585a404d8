/*
 * Groups a contact card's settings into six typed sections.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Every property lacks a default, so decoding fails if any section is missing.
 */
@Serializable
data class ContactCardSettings(
    val personalData: ContactPersonalData,
    val agreement: ContactAgreement,
    val specialization: ContactSpecialization,
    val externalExpert: ContactExternalExpert,
    val fields: ContactFields,
    val ui: ContactUI,
)
