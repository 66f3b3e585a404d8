package ru.taldaza.features.calendar

import kotlinx.coroutines.flow.FlowCollector

/**
 * Terminal [FlowCollector] for the week grid's scroll offset: [emit] forwards each collected
 * value to [onScrollOffsetYChanged].
 */
internal class ScrollOffsetYCollector<T>(
    private val onScrollOffsetYChanged: (Int) -> Unit,
) : FlowCollector<Int> {

    /**
     * Called once per collected value on the collecting coroutine; repeated offsets are passed
     * through unfiltered.
     */
    override suspend fun emit(value: Int) {
        onScrollOffsetYChanged(value)
    }
}
