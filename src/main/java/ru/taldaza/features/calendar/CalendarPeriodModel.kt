package ru.taldaza.features.calendar

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters

import ru.taldaza.domain.usecase.CalendarClock
import ru.taldaza.domain.usecase.CalendarPeriod
import ru.taldaza.domain.usecase.CalendarView
import ru.taldaza.domain.usecase.HourPreset

/**
 * Current displayed period: a view mode and an anchor date inside it. The visible day set and
 * the date window are both derived here.
 */
data class CalendarPeriodModel(
    val anchorDate: LocalDate,
    val view: CalendarView,
    val hourPreset: HourPreset,
) {
    /** The days shown in the body for the current view. */
    val visibleDays: List<LocalDate>
        get() = when (view) {
            CalendarView.DAY -> listOf(anchorDate)
            CalendarView.WEEK -> CalendarPeriod.weekDays(anchorDate)
            CalendarView.WORK_WEEK -> CalendarPeriod.workWeekDays(anchorDate)
            CalendarView.MONTH -> monthDays(anchorDate)
        }

    /** Inclusive/exclusive `yyyyMMddHHmmss` window covering the visible days. */
    fun rangeWindow(): RangeWindow {
        val days = visibleDays
        // If visibleDays is empty, the window falls back to the anchor date alone, so the window
        // always spans at least one day.
        val first = days.firstOrNull() ?: anchorDate
        // The end is the midnight after the last visible day. A last day of the 9th gives an end
        // on the 10th at 000000.
        val lastExclusive = (days.lastOrNull() ?: first).plusDays(1)
        return RangeWindow(
            start = first.atStartOfDay().format(DATETIME_FORMATTER),
            end = lastExclusive.atStartOfDay().format(DATETIME_FORMATTER),
        )
    }

    /** Whether the current period is on today, as decided by [CalendarPeriod.isOnToday]. */
    fun isOnToday(clock: CalendarClock): Boolean =
        CalendarPeriod.isOnToday(anchorDate, view, clock)

    data class RangeWindow(val start: String, val end: String)

    companion object {
        // The pattern has a fixed width of 14 digits, so for four-digit years the window strings
        // sort in time order.
        private val DATETIME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

        /** Default landing period: today + week view + working-hours preset. */
        fun defaultLanding(today: LocalDate): CalendarPeriodModel = CalendarPeriodModel(
            anchorDate = today,
            view = CalendarView.WEEK,
            hourPreset = HourPreset.WORKING_HOURS,
        )

        /** The month-grid days: Mon-anchored weeks, padded to whole weeks. */
        fun monthDays(anchor: LocalDate): List<LocalDate> {
            // The grid starts on the Monday on or before the 1st of the anchor month.
            val gridStart = anchor.withDayOfMonth(1)
                .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
            // The Monday on or before the month's last day plus 6 is the Sunday on or after it.
            // The grid therefore holds whole weeks: 28, 35 or 42 days.
            val gridEnd = anchor.with(TemporalAdjusters.lastDayOfMonth())
                .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                .plusDays(6)
            val days = mutableListOf<LocalDate>()
            var day = gridStart
            while (!day.isAfter(gridEnd)) {
                days.add(day)
                day = day.plusDays(1)
            }
            return days
        }
    }

    /**
     * Padded grid days from the neighbouring months give false here.
     */
    fun isInAnchorMonth(day: LocalDate): Boolean =
        day.year == anchorDate.year && day.monthValue == anchorDate.monthValue
}
