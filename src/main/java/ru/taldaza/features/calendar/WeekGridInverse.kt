package ru.taldaza.features.calendar

import java.time.LocalDateTime
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * The inverse of the draw-time scale: turns a pixel drop point into a new
 * start/end time, snapped to the 30-minute grid.
 *
 *   newStartMin = round30(dropY/hourRowHeight * 60 + rangeStartMin)
 *
 * The start is clamped to `rangeStartMin..(rangeEndMin - originalDurationMin)`.
 *
 * Column -> day: `columnIndex = floor((dropX - gutter) / colWidth)` clamped to
 * `0..dayCount-1`.
 *
 * Duration is preserved: `endTime = newStartTime + originalDuration`.
 */
public object WeekGridInverse {
    /**
     * @property startTime new start as a compact `yyyyMMddHHmmss` string (anchored to
     *   `visibleDays[columnIndex]`).
     * @property endTime new end as a compact `yyyyMMddHHmmss` string
     *   (`newStart + original duration`).
     * @property columnIndex the (clamped) day column under the drop point.
     */
    public data class PointToTimeResult(
        val startTime: String,
        val endTime: String,
        val columnIndex: Int,
    )

    /**
     * Project a pixel drop point back into new start/end times.
     *
     * @param dropX the drop x in grid-content coordinates.
     * @param dropY the drop y.
     * @param totalWidth the grid content width.
     * @param rangeStartMin the first visible minute of the day.
     * @param rangeEndMin the end of the visible range in minutes.
     * @param dayCount the number of visible day columns.
     * @param originalDurationMin the dragged slot's duration in minutes; the end
     *   is `newStart + originalDuration`.
     * @param visibleDays day strings (yyyyMMdd) aligned with the columns.
     * @param hourRowHeight the fixed hour-row height.
     */
    public fun pointToTime(
        dropX: Double,
        dropY: Double,
        totalWidth: Double,
        rangeStartMin: Int,
        rangeEndMin: Int,
        dayCount: Int,
        originalDurationMin: Int,
        visibleDays: List<String>,
        hourRowHeight: Double = HOUR_ROW_HEIGHT.value.toDouble(),
    ): PointToTimeResult {
        val gutterWidth = GUTTER_WIDTH.value.toDouble()

        // The drop projects onto a slot STARTING point. Round the dragged y to
        // the nearest 30-minute boundary.
        val rawRelativeMin = (dropY / hourRowHeight) * 60.0
        val startMin = rangeStartMin + rawRelativeMin
        /**
         * With hourRowHeight 60, dropY 75 and rangeStartMin 480, the drop is 75 minutes into the
         * range, giving 555. Then 555/30 = 18.5 rounds to 19, giving 570 (09:30).
         */
        val newStartMin30 = roundHalfAwayFromZero(startMin / 30.0) * 30
        val rawAbsoluteStart = newStartMin30.toDouble()
        /**
         * maxStart never falls below rangeStartMin, so a slot longer than the range pins to the
         * range start rather than inverting the clamp.
         */
        val maxStart = max(
            rangeStartMin.toDouble(),
            rangeEndMin.toDouble() - originalDurationMin,
        )
        /**
         * With range 480..1200 and duration 90, maxStart is 1110. A drop rounding to 1140 clamps
         * to 1110, so the end stays at 1200.
         */
        val clampedStart = min(max(rawAbsoluteStart, rangeStartMin.toDouble()), maxStart).toInt()

        // column = FLOOR(dropX / day-column width), clamped to the visible range.
        // NOT a midpoint quantization. The measured day width is at least 1px
        // (the `coerceAtLeast(1.0)` guard) so a near-zero width never divides by zero.
        val columnCount = max(dayCount, 1)
        /**
         * A single column always maps to index 0, whatever dropX is.
         */
        val columnFloat = if (columnCount > 1) {
            val measuredDayWidth = ((totalWidth - gutterWidth) / columnCount).coerceAtLeast(1.0)
            floor((dropX - gutterWidth) / measuredDayWidth)
        } else {
            0.0
        }
        /**
         * A drop left of the gutter floors to a negative value and clamps to 0. A drop past the
         * last column clamps to dayCount-1.
         */
        val columnIndex = columnFloat.toInt().coerceIn(0, columnCount - 1)
        /**
         * If visibleDays has fewer entries than the column index, the first day is used instead.
         */
        val primaryDay = visibleDays.getOrNull(columnIndex) ?: visibleDays.firstOrNull().orEmpty()

        val newStartStr = compose(primaryDay, clampedStart)
        /**
         * On a parsed day the end can cross midnight. For example, start 1380 plus 120 gives 01:00
         * on the following date.
         */
        val newEndStr = compose(primaryDay, clampedStart + originalDurationMin)
        return PointToTimeResult(newStartStr, newEndStr, columnIndex)
    }

    /**
     * Round half away from zero, unlike `kotlin.math.round` (half to even).
     */
    private fun roundHalfAwayFromZero(value: Double): Double =
        if (value >= 0) floor(value + 0.5) else ceil(value - 0.5)

    /**
     * Compose a compact `yyyyMMddHHmmss` time string for [totalMinutes] after the
     * start of [day] (yyyyMMdd).
     */
    private fun compose(day: String, totalMinutes: Int): String {
        val y: Int
        val mo: Int
        val d: Int
        val start = parseDayStart(day)
        if (start == null) {
            // Unparseable day: append the time of day to the day string as-is.
            val totalCapped = totalMinutes
            // Without a parsed date, the hour wraps modulo 24 and the day string is not advanced.
            val hour = (totalCapped / 60) % 24
            val min = totalCapped % 60
            return "${day}${hour.toString().padStart(2, '0')}${min.toString().padStart(2, '0')}00"
        }
        val target = start.plusMinutes(totalMinutes.toLong())
        y = target.year
        mo = target.monthValue
        d = target.dayOfMonth
        // Locale.ROOT keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.ROOT, "%04d%02d%02d%02d%02d00", y, mo, d, target.hour, target.minute)
    }

    /** Parse a yyyyMMdd day at midnight, or null if the string is malformed. */
    private fun parseDayStart(day: String): LocalDateTime? {
        // Only the first eight characters are read. A non-numeric part or an invalid month or day
        // throws, and the catch below turns that into null.
        if (day.length < 8) return null
        return try {
            LocalDateTime.of(
                day.substring(0, 4).toInt(),
                day.substring(4, 6).toInt(),
                day.substring(6, 8).toInt(),
                0,
                0,
            )
        } catch (e: Throwable) {
            null
        }
    }
}
