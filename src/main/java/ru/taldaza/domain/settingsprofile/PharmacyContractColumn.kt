/*
 * Describes one column, decoded with kotlinx.serialization from the capitalized keys Kind, Title
 * and Width.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PharmacyContractColumn(
    @SerialName("Kind") val kind: String,
    @SerialName("Title") val title: String,
    @SerialName("Width") val width: Int,
)
