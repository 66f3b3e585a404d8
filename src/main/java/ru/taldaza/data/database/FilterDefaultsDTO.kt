package ru.taldaza.data.database

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO для filterdefaults.
 */
@Serializable
data class FilterDefaultsDTO(
    @SerialName("DBFieldName") val dbFieldName: String,
    @SerialName("ColumnName") val columnName: String,
    @SerialName("FieldType") val fieldType: Int,
    @SerialName("FieldFormat") val fieldFormat: String,
    @SerialName("Position") val position: Int,
)
