package ru.taldaza.data.repository

import ru.taldaza.data.SelectByListName
import ru.taldaza.data.database.RawCustomizableColumnRow

/**
 * Any nonzero isShown counts as shown; selectFormula is always null from this query.
 */
private fun SelectByListName.toRaw(): RawCustomizableColumnRow =
    RawCustomizableColumnRow(
        id = ID,
        listName = listName,
        columnDbName = dbFieldName,
        columnName = columnName,
        columnTypeName = fieldType,
        columnFormat = fieldFormat,
        position = position,
        width = width,
        isShown = isShown != 0L,
        alignment = alignment,
        selectFormula = null,
    )
