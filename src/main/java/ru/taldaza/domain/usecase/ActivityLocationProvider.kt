package ru.taldaza.domain.usecase

/**
 * Геолокация для activity-lifecycle (start/finish writes).
 */
interface ActivityLocationProvider {
    /**
     * Suspends until a LocationFix is ready, the same type ActivityWriting.start and finish take.
     */
    suspend fun requestLocation(): LocationFix
}
