package ru.taldaza.features.companies

/**
 * Save progress: IDLE before any save, IN_FLIGHT while one is pending.
 */
internal enum class CompanyCardSaveState {
    IDLE,
    IN_FLIGHT,
    SUCCESS,
    ERROR,
}
