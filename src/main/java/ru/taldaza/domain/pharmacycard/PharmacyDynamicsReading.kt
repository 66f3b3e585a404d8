package ru.taldaza.domain.pharmacycard

/**
 * Чтение данных динамики аптеки.
 */
interface PharmacyDynamicsReading {

    /** Данные динамики для аптеки. [skuNameFilter] — фильтр по названиям SKU. */
    suspend fun loadDynamics(companyID: Long, skuNameFilter: List<String>): PharmacyDynamicsData

    /** Краткая сводка: количество + последняя дата. */
    suspend fun loadDynamicsSummary(companyID: Long): PharmacyDynamicsSummary
}
