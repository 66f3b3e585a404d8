package ru.taldaza.domain.usecase

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * Production [CalendarClock]: reads the system clock in UTC.
 * - [LocalDate.now] uses the UTC zone ([ZoneOffset.UTC]).
 * - [LocalDateTime.now] uses the UTC zone as well.
 */
class SystemCalendarClock : CalendarClock {
    /**
     * Dates follow UTC, so near local midnight today() can differ from the device's calendar date.
     */
    override fun today(): LocalDate = LocalDate.now(ZoneOffset.UTC)
    override fun now(): LocalDateTime = LocalDateTime.now(ZoneOffset.UTC)
}
