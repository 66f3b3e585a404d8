package ru.taldaza.features.companies

/** Модель строки свойства компании (обычной строки или переключателя). */
internal data class CompanyRowModel(
    val labelRes: Int,
    val value: String?,
    val mono: Boolean = false,
    val isSwitch: Boolean = false,
    val switchOn: Boolean = false,
    val dataType: String? = null,
    val a11y: String,
)
