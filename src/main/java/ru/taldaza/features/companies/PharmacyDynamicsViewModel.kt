/*
 * Loads a company's dynamics through the reading source, builds a grid and publishes it as state.
 * load first sets LOADING, reads the data, caches checkpoints by ID, builds the grid and then
 * emits EMPTY or LOADED. Any exception sets ERROR and keeps the previous grid. retry simply reruns
 * load, and checkpoint looks up the cache filled by the latest read.
 */
package ru.taldaza.features.companies

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsCheckpoint
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsMatrix
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsReading

public class PharmacyDynamicsViewModel(
    private val reading: PharmacyDynamicsReading,
    private val companyID: Long,
    public val companyName: String,
    private val skuNameFilter: List<String>,
) {
    private val _state = MutableStateFlow(PharmacyDynamicsUiState())
    public val state: StateFlow<PharmacyDynamicsUiState> = _state.asStateFlow()
    /**
     * Replaced on each read that returns data; it is empty until then, so lookups return null.
     */
    private var checkpointsByID: Map<Long, PharmacyDynamicsCheckpoint> = emptyMap()

    public suspend fun load() {
        _state.value = _state.value.copy(loadState = PharmacyDynamicsLoadState.LOADING)
        try {
            val data = reading.loadDynamics(companyID = companyID, skuNameFilter = skuNameFilter)
            checkpointsByID = data.checkpoints.associateBy { it.id }
            val grid = PharmacyDynamicsMatrix.build(data)
            _state.value =
                PharmacyDynamicsUiState(
                    loadState =
                        if (grid.columns.isEmpty()) {
                            PharmacyDynamicsLoadState.EMPTY
                        } else {
                            PharmacyDynamicsLoadState.LOADED
                        },
                    grid = grid,
                )
        } catch (_: Exception) {
            // The grid from the previous load stays in state.
            _state.value = _state.value.copy(loadState = PharmacyDynamicsLoadState.ERROR)
        }
    }

    public suspend fun retry() {
        load()
    }

    public fun checkpoint(forID: Long): PharmacyDynamicsCheckpoint? = checkpointsByID[forID]
}
