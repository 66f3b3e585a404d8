package ru.taldaza.domain.pharmacycard

/** Краткая сводка: количество + последняя дата. */
data class PharmacyDynamicsSummary(
    val count: Int,
    val lastDate: String?,
)
