package ru.taldaza.data.database

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One row of the `SortingDefaults` array.
 *
 * The wire field names are PascalCase; the serial names are explicit so the
 * Kotlin-side property names can stay lowerCamel.
 */
@Serializable
data class SortingDefaultsDTO(
    @SerialName("DBFieldName") val dbFieldName: String,
    @SerialName("Direction") val direction: Int,
    @SerialName("Position") val position: Int,
)
