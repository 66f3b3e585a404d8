package ru.taldaza.features.calendar

/**
 * Pure edge auto-scroll math during a week-grid drag, keyed off the pointer
 * position.
 */
object WeekGridEdge {
    /** The top/bottom edge zone (dp) within which vertical auto-scroll engages. */
    const val VERTICAL_ZONE_DP: Float = 28f

    /** Scroll granularity (px per vertical tick). */
    const val VERTICAL_STEP_PX: Int = 64

    /** Vertical auto-scroll tick interval (ms). */
    const val VERTICAL_INTERVAL_MS: Long = 100L

    /** The left/right edge zone (dp) within which horizontal auto-scroll engages. */
    const val HORIZONTAL_ZONE_DP: Float = 44f

    /** Horizontal auto-scroll tick interval (ms). */
    const val HORIZONTAL_INTERVAL_MS: Long = 1_500L

    /**
     * Vertical edge direction for a pointer at [pointerViewportY] (viewport-local
     * y): `-1` = scroll up (pointer near the top edge), `+1` = scroll down
     * (near the bottom edge), else `null` (idle). The top check takes precedence
     * when the bands overlap.
     */
    fun verticalDirection(pointerViewportY: Float, viewportHeight: Float, zone: Float): Int? = when {
        // A zero or negative height disables scrolling instead of reporting an edge.
        viewportHeight <= 0f -> null
        pointerViewportY < zone -> -1
        // With height 400 and zone 28, y below 28 gives -1 and y above 372 gives +1. The
        // comparisons are strict, so exactly 28 and 372 stay idle.
        pointerViewportY > viewportHeight - zone -> 1
        else -> null
    }

    /**
     * Horizontal edge direction for a pointer at [pointerX]: `-1` = scroll left
     * (pointer within [zone] of the left edge), `+1` = scroll right (within
     * [zone] of the right edge of [totalWidth]), else `null`.
     */
    fun horizontalDirection(pointerX: Float, totalWidth: Float, zone: Float): Int? = when {
        // This follows the vertical rules. The left check wins when totalWidth is under twice the
        // zone.
        totalWidth <= 0f -> null
        pointerX < zone -> -1
        pointerX > totalWidth - zone -> 1
        else -> null
    }
}
