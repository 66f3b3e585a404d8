/*
 * Describes one column: source field name, column name, type code, format, position, width,
 * visibility, alignment.
 */
package ru.taldaza.domain.entity

data class ColumnEdit(
    val dbFieldName: String,
    val columnName: String,
    val fieldType: Int,
    val fieldFormat: String,
    val position: Int,
    val width: Int,
    val isShown: Boolean,
    val alignment: Int
)
