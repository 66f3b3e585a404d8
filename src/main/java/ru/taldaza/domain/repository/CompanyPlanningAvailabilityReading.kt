package ru.taldaza.domain.repository

/** Компании, недоступные для планирования активности. Разовое чтение. */
interface CompanyPlanningAvailabilityReading {
    /**
     * Returns a Set, so each unavailable company ID appears at most once.
     */
    suspend fun loadUnavailableForActivityCompanyIDs(): Set<Long>
}
