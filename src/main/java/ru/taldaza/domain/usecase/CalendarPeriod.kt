/*
 * Date arithmetic for calendar navigation on Monday-based weeks. startOfWeek anchors weekDays and
 * workWeekDays, and step and isOnToday build on them for each CalendarView.
 */
package ru.taldaza.domain.usecase

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

object CalendarPeriod {

    /**
     * previousOrSame returns a Monday unchanged and moves a Sunday back six days.
     */
    fun startOfWeek(anchor: LocalDate): LocalDate =
        anchor.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

    fun weekDays(anchor: LocalDate): List<LocalDate> {
        val monday = startOfWeek(anchor)
        return (0L..6L).map { monday.plusDays(it) }
    }

    fun workWeekDays(anchor: LocalDate): List<LocalDate> = weekDays(anchor).take(5)

    /**
     * direction sets sign and count; MONTH uses plusMonths, which clamps the day, so January 31
     * plus one gives February's last day.
     */
    fun step(anchor: LocalDate, view: CalendarView, direction: Int): LocalDate = when (view) {
        CalendarView.DAY -> anchor.plusDays(direction.toLong())
        CalendarView.WEEK, CalendarView.WORK_WEEK -> anchor.plusDays(direction.toLong() * 7L)
        CalendarView.MONTH -> anchor.plusMonths(direction.toLong())
    }

    fun isOnToday(anchor: LocalDate, view: CalendarView, clock: CalendarClock): Boolean {
        val today = clock.today()
        return when (view) {
            CalendarView.DAY -> anchor.isEqual(today)
            CalendarView.WEEK -> weekDays(anchor).any { it.isEqual(today) }
            CalendarView.WORK_WEEK -> workWeekDays(anchor).any { it.isEqual(today) }
            CalendarView.MONTH -> anchor.year == today.year && anchor.monthValue == today.monthValue
        }
    }
}
