/*
 * Holds one item's id with its string values and cells, each keyed by string.
 */
package ru.taldaza.domain.entity

data class ListItem(
    val id: Long,
    val values: Map<String, String>,
    val cells: Map<String, CellValue> = emptyMap(),
)
