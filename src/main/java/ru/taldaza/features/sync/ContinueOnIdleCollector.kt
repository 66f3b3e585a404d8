/*
 * Calls onContinue for each emitted SyncDisplayState equal to Idle; every other state is ignored.
 */
package ru.taldaza.features.sync

import kotlinx.coroutines.flow.FlowCollector

internal class ContinueOnIdleCollector(private val onContinue: () -> Unit) : FlowCollector<SyncDisplayState> {
    override suspend fun emit(value: SyncDisplayState) {
        if (value == SyncDisplayState.Idle) onContinue()
    }
}
