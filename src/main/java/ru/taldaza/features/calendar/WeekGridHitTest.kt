package ru.taldaza.features.calendar

import ru.taldaza.domain.entity.Activity

/**
 * Pure pointer hit-test over a captured cell-rect list.
 */
internal object WeekGridHitTest {
    /**
     * The [Activity] of the first rendered cell whose rect contains the
     * grid-content point ([x], [y]), or `null` when the point lies in an empty
     * region.
     */
    fun activityAt(rects: List<CellHitRect>, x: Float, y: Float): Activity? =
        rects.firstOrNull { it.contains(x, y) }?.activity
}
