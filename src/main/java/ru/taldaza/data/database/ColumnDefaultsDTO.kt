/*
 * Holds one column's display settings decoded from JSON, where each PascalCase key maps to a
 * camelCase property through its SerialName.
 */
package ru.taldaza.data.database

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default value, so decoding fails if any of the eight keys is missing.
 */
@Serializable
data class ColumnDefaultsDTO(
    @SerialName("DBFieldName") val dbFieldName: String,
    @SerialName("ColumnName") val columnName: String,
    @SerialName("FieldType") val fieldType: Int,
    @SerialName("FieldFormat") val fieldFormat: String,
    @SerialName("Position") val position: Int,
    @SerialName("Width") val width: Int,
    @SerialName("IsShown") val isShown: Boolean,
    @SerialName("Alignment") val alignment: Int,
)
