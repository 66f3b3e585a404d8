/*
 * Holds one edit row's label resource, kind, field key and accessibility text; the card-field,
 * required and table links default to null.
 */
package ru.taldaza.features.companies

import ru.taldaza.domain.companycard.CompanyCardField
import ru.taldaza.domain.companycard.CompanyReferenceTable
import ru.taldaza.domain.companycard.CompanyRequiredField

/**
 * Mono defaults to false.
 */
internal data class EditRowModel(
    val labelRes: Int,
    val kind: EditRowKind,
    val fieldKey: String,
    val mono: Boolean = false,
    val cardField: CompanyCardField? = null,
    val required: CompanyRequiredField? = null,
    val table: CompanyReferenceTable? = null,
    val a11y: String,
)
