/*
 * Immutable snapshot of card state: every field has a default, so PharmacyCardUiState() starts as
 * LOADING with empty columns and brand groups, a null stock summary and all flags false.
 */
package ru.taldaza.features.activitycard

import ru.taldaza.domain.pharmacycard.PharmacyColumn

data class PharmacyCardUiState(
    val loadState: PharmacyLoadState = PharmacyLoadState.LOADING,
    val columns: List<PharmacyColumn> = emptyList(),
    val brandGroups: List<PharmacyBrandGroup> = emptyList(),
    val inStockSummary: Pair<Int, Int>? = null,
    val isReadOnly: Boolean = false,
    val saveError: Boolean = false,
    val didSave: Boolean = false,
    val showValidationAlert: Boolean = false,
    val validationOrderMissing: Boolean = false,
    val validationPriceMissing: Boolean = false,
)
