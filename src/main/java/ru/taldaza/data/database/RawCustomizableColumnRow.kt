package ru.taldaza.data.database

/**
 * Raw snapshot of a `CustomizableColumn` row.
 */
data class RawCustomizableColumnRow(
    val id: Long,
    val listName: String,
    val dbFieldName: String,
    val columnName: String?,
    val fieldType: Long?,
    val fieldFormat: String?,
    val position: Long?,
    val width: Long?,
    val isShown: Boolean?,
    val alignment: Long?,
    val direction: Long?,
)
