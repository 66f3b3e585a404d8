package ru.taldaza.domain.filter

import ru.taldaza.domain.reference.ReferenceTable

/**
 * Логическое описание одной строки фильтра: имя поля БД, ключ заголовка и тип UI.
 *
 * [refTable] — ссылочная таблица строки, может отсутствовать (null).
 */
data class FilterRowSpec(
    val dbFieldName: String,
    val columnNameKey: String,
    val uiType: FilterUIType,
    val refTable: ReferenceTable?,
    val position: Int,
)
