package ru.taldaza.features.calendar

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that null-coalesces the upstream `Boolean?` to the
 * `multiSelectEnabled` value from the current settings profile.
 */
internal class MultiSelectEnabledCollector(
    private val collector: FlowCollector<Boolean>,
    private val viewModel: PlanningPanelViewModel,
) : FlowCollector<Boolean?> {
    /**
     * The profile is read on each null emission rather than once, so a null takes the current
     * setting.
     */
    override suspend fun emit(value: Boolean?) = collector.emit(
        value = value ?: viewModel.settingsProvider.profile.activity.card.ui.multiSelectEnabled
    )
}
