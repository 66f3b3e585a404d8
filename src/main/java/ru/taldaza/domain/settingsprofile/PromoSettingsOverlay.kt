/*
 * Partial promo settings where every field defaults to null, which means unset, so merging keeps
 * the bundled value.
 */
package ru.taldaza.domain.settingsprofile

data class PromoSettingsOverlay(
    val enableSamples: Boolean? = null,
    val enableRequestForm: Boolean? = null,
    val maxPromoImages: Int? = null,
    val allowedUserTypes: List<String>? = null,
    val enableBatchData: Boolean? = null,
)
