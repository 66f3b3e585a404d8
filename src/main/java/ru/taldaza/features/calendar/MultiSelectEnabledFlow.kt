package ru.taldaza.features.calendar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that emits the current `multiSelectEnabled` flag,
 * coalescing nulls to the value from the current settings
 * profile.
 */
internal class MultiSelectEnabledFlow(
    private val upstream: Flow<Boolean?>,
    private val viewModel: PlanningPanelViewModel,
) : Flow<Boolean> {
    /**
     * Each collect subscribes to upstream afresh through a new wrapping collector, and non-null
     * values pass through unchanged.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            collector = MultiSelectEnabledCollector(
                collector = collector,
                viewModel = viewModel,
            )
        )
    }
}
