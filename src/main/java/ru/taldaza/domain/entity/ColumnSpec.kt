/*
 * Holds the settings of one table column as a serializable value: alias, optional display key,
 * filter and display kinds, visibility, position, width, and search and sort flags. The two nested
 * enums turn stored codes back into kinds, filter kinds by an integer code and display kinds by a
 * text token.
 */
package ru.taldaza.domain.entity

import kotlinx.serialization.Serializable

/**
 * Описание одной колонки.
 */
@kotlinx.serialization.Serializable
data class ColumnSpec(
    val alias: String,
    /** Ключ отображаемого имени (может отсутствовать) */
    val displayKey: String?,
    val filterType: FilterType,
    val displayType: DisplayType,
    val isShown: Boolean,
    val position: Int,
    val width: Int,
    val isSearchable: Boolean,
    val isSortable: Boolean,
) {
    /**
     * ordinal0 is an explicit code kept apart from the built-in ordinal, so reordering the entries
     * does not change it.
     */
    @Serializable
    enum class FilterType(val ordinal0: Int) {
        STRING(0),
        NUMBER(1),
        SINGLE_SELECT(2),
        MULTI_SELECT(3),
        DATE(4),
        SINGLE_SELECT_ID(5),
        MULTI_SELECT_ID(6),
        ;

        companion object {
            /**
             * Returns null when no entry has the code, for example 7.
             */
            fun fromOrdinal(v: Int) = entries.firstOrNull { it.ordinal0 == v }
        }
    }

    @Serializable
    enum class DisplayType(val token: String) {
        /**
         * Token matching is exact and case-sensitive, so "Int" parses as STRING rather than INT.
         */
        STRING("string"),
        INT("int"),
        DOUBLE("double"),
        DATE("date"),
        BOOL("bool"),
        ;

        companion object {
            /** Неизвестный токен даёт STRING. */
            fun parse(token: String): DisplayType =
                entries.firstOrNull { it.token == token } ?: STRING
        }
    }
}
