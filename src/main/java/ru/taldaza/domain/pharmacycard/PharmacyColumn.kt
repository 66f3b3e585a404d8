package ru.taldaza.domain.pharmacycard

/** Колонка контракта, оставшаяся видимой после фильтрации. */
data class PharmacyColumn(
    val kind: String,
    val title: String,
    val inputKind: PharmacyInputKind,
)
