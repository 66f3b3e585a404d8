package ru.taldaza.domain.filter

/** Тип UI-виджета, определяющий способ отображения фильтра. */
enum class FilterUIType {
    STRING,
    NUMBER,
    SINGLE_SELECT,
    MULTI_SELECT,
    DATE,
    /**
     * SINGLE_SELECT_ID and MULTI_SELECT_ID are separate cases from the plain select types.
     */
    SINGLE_SELECT_ID,
    MULTI_SELECT_ID,
}
