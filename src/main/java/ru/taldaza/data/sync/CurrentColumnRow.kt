package ru.taldaza.data.sync

/**
 * Строка описания колонки сетки: имя поля в БД, имя колонки и её пользовательские настройки
 * (тип, формат, позиция, ширина, показ, выравнивание).
 */
public data class CurrentColumnRow(
    val id: Long,
    val dbFieldName: String,
    /** Имя колонки (Nullable). */
    val columnName: String?,
    /** Тип поля (Nullable). */
    val fieldType: Long?,
    /** Формат поля (Nullable). */
    val fieldFormat: String?,
    /** Позиция в сетке (Nullable). */
    val position: Long?,
    /** Ширина (Nullable). */
    val width: Long?,
    /** Показ колонки (Nullable). */
    val isShown: Boolean?,
    /** Выравнивание (Nullable). */
    val alignment: Long?,
)
