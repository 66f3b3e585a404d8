/*
 * Screen state for the dynamics grid, starting as LOADING with an empty grid.
 */
package ru.taldaza.features.companies

import ru.taldaza.domain.pharmacycard.PharmacyDynamicsGrid

public data class PharmacyDynamicsUiState(
    val loadState: PharmacyDynamicsLoadState = PharmacyDynamicsLoadState.LOADING,
    val grid: PharmacyDynamicsGrid = PharmacyDynamicsGrid(emptyList(), emptyList(), 0),
)
