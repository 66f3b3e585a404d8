/*
 * Serializable record of two string lists, read from and written to the JSON keys
 * CRCompanyItemEntity and CRClient through SerialName.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChangeRequestFieldConfig(
    @SerialName("CRCompanyItemEntity") val crCompanyItemEntity: List<String>,
    @SerialName("CRClient") val crClient: List<String>,
)
