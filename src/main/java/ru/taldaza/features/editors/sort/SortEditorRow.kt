package ru.taldaza.features.editors.sort

/**
 * One row in the sort editor. A row without a sort direction carries
 * `priority = null`.
 */
data class SortEditorRow(
    val dbFieldName: String,
    val columnName: String,
    /** Sort direction; `0` means the column is not sorted. */
    val direction: Int,
    val priority: Int?,
) {
    /** Row identity — the column alias. */
    val id: String get() = dbFieldName
}
