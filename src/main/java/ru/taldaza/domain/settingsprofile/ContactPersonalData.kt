/*
 * Holds one set of profile settings, mostly boolean flags plus numbers, text and string lists, as
 * an immutable record that kotlinx.serialization can encode and decode.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Only validityYears has a default, so decoding with a default Json instance fails if any other
 * property is missing, while a missing validityYears becomes null.
 */
@Serializable
data class ContactPersonalData(
    val confirmDisabled: Boolean,
    val sectionReadOnly: Boolean,
    val preventEditIfUnconfirmed: Boolean,
    val pdFormSectionEnabled: Boolean,
    val formDisplayMode: Int,
    val activityDetailPdEnabled: Boolean,
    val consentHistoryEnabled: Boolean,
    val consentExpiryFilterYearsSub: Int,
    val validityYears: Int? = null,
    val photoPreviewText: String,
    val confirmButtonHidden: Boolean,
    val refreshButtonHidden: Boolean,
    val confirmAllowedForNewContact: Boolean,
    val inviteRefreshButton: Boolean,
    val additionalPaperFormOnChange: Boolean,
    val fieldsRequiringSave: List<String>,
    val fieldsRequiringDisclaimer: List<String>,
    val detailFieldsDisableConfig: String,
    val enabledToChangeWhenAllBlocked: List<String>,
    val blockedToChangeFields: List<String>
)
