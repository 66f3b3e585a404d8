/*
 * Holds the complete promo settings, serializable with kotlinx.serialization, every field required
 * with no defaults.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class PromoSettings(
    val enableSamples: Boolean,
    val enableRequestForm: Boolean,
    val maxPromoImages: Int,
    val allowedUserTypes: List<String>,
    val enableBatchData: Boolean,
)
