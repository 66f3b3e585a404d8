package ru.taldaza.data.repository.mapper

import ru.taldaza.data.database.ColumnDefaultsDTO
import ru.taldaza.data.database.CustomizableColumnParser
import ru.taldaza.data.database.ParsedColumn
import ru.taldaza.data.database.SortingDefaultsDTO
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.sort.SortKey

/** Maps a [ParsedColumn] into a [ColumnSpec]. Returns null if the filter type ordinal is unknown. */
fun ParsedColumn.toColumnSpec(): ColumnSpec? {
    // An unknown ordinal drops the whole column instead of falling back to some filter type.
    val ft = ColumnSpec.FilterType.fromOrdinal(filterTypeOrdinal) ?: return null
    return ColumnSpec(
        alias = dbFieldName,
        displayKey = columnName,
        filterType = ft,
        displayType = ColumnSpec.DisplayType.parse(displayType),
        isShown = isShown,
        position = position,
        width = width,
        isSearchable = isSearchable,
        isSortable = isSortable,
    )
}

/** Maps a [ColumnDefaultsDTO] into a [ColumnSpec]. Returns null if the field type ordinal is unknown. */
fun ColumnDefaultsDTO.toColumnSpec(): ColumnSpec? {
    // Unlike the parsed path, width here is floored, e.g. a stored width of 25 becomes 40.
    val ft = ColumnSpec.FilterType.fromOrdinal(fieldType) ?: return null
    // The format string is unpacked by position into display type, searchable and sortable, so
    // this order must match what parseFieldFormat returns.
    val (displayTypeStr, searchable, sortable) = CustomizableColumnParser.parseFieldFormat(fieldFormat)
    return ColumnSpec(
        alias = dbFieldName,
        displayKey = columnName,
        filterType = ft,
        displayType = ColumnSpec.DisplayType.parse(displayTypeStr),
        isShown = isShown,
        position = position,
        // Floor the width at 40.
        width = maxOf(40, width),
        isSearchable = searchable,
        isSortable = sortable,
    )
}

fun SortingDefaultsDTO.toSortKey(): SortKey = SortKey(
    alias = dbFieldName,
    direction = direction,
    position = position,
)
