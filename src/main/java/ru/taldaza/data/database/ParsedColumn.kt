package ru.taldaza.data.database

/**
 * Результат парсинга полей из DB.
 *
 * [dbFieldName] — точное имя колонки реляционной БД.
 * [isSearchable] — поле поиска.
 */
data class ParsedColumn(
    val id: Long,
    val listName: String,
    val dbFieldName: String,
    val columnName: String?,
    val filterTypeOrdinal: Int,
    val displayType: String,
    val isSearchable: Boolean,
    val isSortable: Boolean,
    val position: Int,
    val width: Int,
    val isShown: Boolean,
    val alignment: Int,
    val direction: Int,
)
