package ru.taldaza.domain.pharmacycard

/**
 * Контекст сохранения: id активити, id компании и время начала визита.
 */
data class PharmacySaveContext(
    val activityID: Long,
    val companyID: Long,
    val startTime: String,
)
