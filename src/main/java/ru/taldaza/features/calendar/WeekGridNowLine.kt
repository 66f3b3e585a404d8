package ru.taldaza.features.calendar

/**
 * Position of the "current time" line on the hour grid.
 *
 * Converts "now" (minutes since midnight) into a Y position on the hour grid
 * (`(nowMinutesOfDay - rangeStartMin) / 60 * hourRowPx`). Returns null when now sits outside
 * the visible [rangeStartMin, rangeEndMin) window, so the caller draws no line.
 */
public object WeekGridNowLine {

    /**
     * @param nowMinutesOfDay minutes since midnight.
     * @param rangeStartMin inclusive start of the visible hour window, in minutes.
     * @param rangeEndMin exclusive end of the visible hour window, in minutes.
     * @param hourRowPx pixels per hour row.
     * @return the Y offset (px from the grid top) of the now line, or null when now is outside
     *   `[rangeStartMin, rangeEndMin)`.
     */
    public fun nowLineOffsetPx(
        nowMinutesOfDay: Int,
        rangeStartMin: Int,
        rangeEndMin: Int,
        hourRowPx: Double,
    ): Double? =
        if (nowMinutesOfDay >= rangeStartMin && nowMinutesOfDay < rangeEndMin) {
            (nowMinutesOfDay - rangeStartMin) / 60.0 * hourRowPx
        } else null
}
