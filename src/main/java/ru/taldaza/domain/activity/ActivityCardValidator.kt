/*
 * Checks whether an activity card may be saved: a type is chosen, the end follows the start, and
 * the start date lies within a configured day window around today.
 */
package ru.taldaza.domain.activity

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

import kotlin.math.abs

import ru.taldaza.domain.settingsprofile.ActivitySettings

object ActivityCardValidator {
    fun endAfterStart(start: LocalDateTime, end: LocalDateTime): Boolean = end.isAfter(start)

    fun withinWindow(date: LocalDate, isCreate: Boolean, activity: ActivitySettings, today: LocalDate): Boolean {
        val maxDays = if (isCreate) activity.card.creation.disableAfterDays else activity.card.editing.disableAfterDays
        // abs makes the window symmetric: with maxDays 3, dates from today minus 3 to today plus 3
        // pass.
        return abs(ChronoUnit.DAYS.between(today, date)) <= maxDays
    }

    fun canSave(
        typeSelected: Boolean,
        start: LocalDateTime,
        end: LocalDateTime,
        isCreate: Boolean,
        activity: ActivitySettings,
        today: LocalDate,
    ): Boolean = typeSelected && endAfterStart(start, end) && withinWindow(start.toLocalDate(), isCreate, activity, today)
}
