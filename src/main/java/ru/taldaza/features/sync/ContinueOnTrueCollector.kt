/*
 * Calls onContinue for every emitted true, including repeats; false values are ignored.
 */
package ru.taldaza.features.sync

import kotlinx.coroutines.flow.FlowCollector

internal class ContinueOnTrueCollector(private val onContinue: () -> Unit) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) onContinue()
    }
}
