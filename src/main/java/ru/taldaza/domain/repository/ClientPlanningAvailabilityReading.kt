package ru.taldaza.domain.repository

/** Клиенты, недоступные для планирования активности. Это разовое чтение. */
interface ClientPlanningAvailabilityReading {
    /**
     * Returns a Set, so each unavailable client ID appears at most once.
     */
    suspend fun loadUnavailableForActivityClientIDs(): Set<Long>
}
