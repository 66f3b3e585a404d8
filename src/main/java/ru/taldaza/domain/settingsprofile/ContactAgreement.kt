/*
 * Serializable settings record: image count bounds, several flags, and paper form options whose
 * configuration stays untyped JSON.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Decoding requires every property except paperFormExpiryWarnMonths, which becomes null when
 * absent.
 */
@Serializable
data class ContactAgreement(
    val minImages: Int,
    val maxImages: Int,
    val notRequired: Boolean,
    val nonOwnHidden: Boolean,
    val newScreenAvailable: Boolean,
    val prevActivityForOwner: Boolean,
    val paperFormConfig: JsonElement,
    val paperFormRequired: Boolean,
    val paperFormDurationMonths: Int,
    val requirePaperFormConfirmation: Boolean,
    val paperFormExpiryWarnMonths: Int? = null,
    val detailPaperFormEnabled: Boolean,
    val checkPaperFormForMailing: Boolean,
)
