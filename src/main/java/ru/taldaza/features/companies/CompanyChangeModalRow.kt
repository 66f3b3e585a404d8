package ru.taldaza.features.companies

/**
 * Строка модалки «Изменения компании».
 *
 * Показывает «поле / было → стало»; `from` и `to` могут отсутствовать (`null`).
 */
data class CompanyChangeModalRow(
    val field: String,
    val from: String?,
    val to: String?,
)
