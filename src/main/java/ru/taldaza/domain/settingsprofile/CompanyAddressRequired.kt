/*
 * Groups a CompanyFieldRequired each for street, house and city into one serializable value.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class CompanyAddressRequired(
    val street: CompanyFieldRequired,
    val house: CompanyFieldRequired,
    val city: CompanyFieldRequired
)
