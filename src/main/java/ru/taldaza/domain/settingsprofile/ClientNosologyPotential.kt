/*
 * Serializable record of two required strings.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName annotations map these properties to the capitalized keys PotentialName and
 * LoyaltyName.
 */
@Serializable
data class ClientNosologyPotential(
    @SerialName("PotentialName")
    val potentialName: String,
    @SerialName("LoyaltyName")
    val loyaltyName: String
)
