package ru.taldaza.domain.pharmacycard

/**
 * Тип поля ввода SKU.
 */
enum class PharmacyInputKind {
    /** Текст */
    TEXT,
    /** Чекбокс (да/нет) */
    CHECKBOX,
    /** Целочисленное поле */
    INT_FIELD,
    /** Десятичное поле */
    DECIMAL_FIELD,
    /** Строка «Предыдущий» для целочисленного поля */
    PREV_INT,
    /** Строка «Предыдущий» для «В наличии» */
    PREV_IN_STOCK,
}
