package ru.taldaza.domain.usecase

/**
 * Геолокация для activity-lifecycle (start/finish writes).
 */
interface ActivityLocationProvider {
    /**
     * Suspends until a LocationFix is ready, the same type ActivityWriting.start and finish take;
     * null when there is no fix (denied, switched off or none in time).
     */
    suspend fun requestLocation(): LocationFix?
}
