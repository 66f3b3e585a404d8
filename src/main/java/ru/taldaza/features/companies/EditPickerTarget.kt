package ru.taldaza.features.companies

import ru.taldaza.domain.companycard.CompanyReferenceTable

/** Описание текущего пикера (тип таблицы + ключ поля формы). */
internal data class EditPickerTarget(
    val fieldKey: String,
    val table: CompanyReferenceTable,
)
