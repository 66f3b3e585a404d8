package ru.taldaza.uikit.components

internal object SegmentedProgressMath {
    /** One segment per unit up to max(actual, target); segments at or beyond target are overflow. */
    fun segments(actual: Int, target: Int): List<ProgressSegmentState> {
        // Negative inputs count as zero.
        val safeActual = maxOf(0, actual)
        val safeTarget = maxOf(0, target)
        val count = maxOf(safeActual, safeTarget)
        if (count == 0) return emptyList()
        return (0 until count).map { index ->
            when {
                // Tested first, so units past the target are overflow even if reached. For
                // example, actual 5 and target 3 give three COMPLETED, then two OVERFLOW.
                index >= safeTarget -> ProgressSegmentState.OVERFLOW
                index < safeActual -> ProgressSegmentState.COMPLETED
                else -> ProgressSegmentState.PLANNED
            }
        }
    }
}
