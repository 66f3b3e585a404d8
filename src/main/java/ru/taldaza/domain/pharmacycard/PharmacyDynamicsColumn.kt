package ru.taldaza.domain.pharmacycard

/** Один столбец матрицы — одна контрольная точка. */
data class PharmacyDynamicsColumn(
    val checkpointID: Long,
    val displayDate: String,
    val author: String?,
)
