package ru.taldaza.features.calendar

import ru.taldaza.domain.usecase.CalendarView

/** Parses lowercase view ids; unknown ids give null. */
public object CalendarViewRaw {
    /**
     * Matching ignores case, and "workweek" has no separator, so "work_week" gives null.
     */
    public fun parse(raw: String): CalendarView? = when (raw.lowercase()) {
        "day" -> CalendarView.DAY
        "week" -> CalendarView.WEEK
        "workweek" -> CalendarView.WORK_WEEK
        "month" -> CalendarView.MONTH
        else -> null
    }
}
