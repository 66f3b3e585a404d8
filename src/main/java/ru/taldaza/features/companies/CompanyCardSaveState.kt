/*
 * Tracks a company card save: idle, running, succeeded or failed.
 */
package ru.taldaza.features.companies

enum class CompanyCardSaveState {
    IDLE,
    IN_FLIGHT,
    SUCCESS,
    ERROR,
}
