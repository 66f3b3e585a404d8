package ru.taldaza.domain.usecase

import java.time.LocalDate
import java.time.LocalDateTime

/**
 * Source of the current local date and date-time.
 */
interface CalendarClock {
    /** The local calendar date right now. */
    fun today(): LocalDate

    /** The local date-time right now. */
    fun now(): LocalDateTime
}
